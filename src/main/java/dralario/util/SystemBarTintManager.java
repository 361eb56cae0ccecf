package dralario.util;

/** Type of LoadingDialog's manager field; the dialog does not tint the system bars. */
public class SystemBarTintManager {
}
