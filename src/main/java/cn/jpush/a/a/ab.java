/*
 * Holds a protobuf-style message with twenty optional nested-message fields, each marked present
 * by one bit in b_3. Bits 1 through 32768 map to field numbers 1 to 16. Bits 65536, 131072, 262144
 * and 524288 map to fields 18, 19, 20 and 23. Instances come from the ac builder (R() or
 * a(prototype)) or from the shared default a(). Each boolean accessor tests one bit and its paired
 * getter returns the field. a(output) first calls c(), which computes the size once and caches it,
 * and then writes every present field in ascending field-number order.
 */
package cn.jpush.a.a;

import java.io.IOException;

public final class ab extends com.google.protobuf.jpush.h {
   /**
    * Shared default instance returned by a(); the static block fills its fields.
    */
   private static final ab a = new ab();
   // presence bits of the optional fields
   int b_3;
   /**
    * Memo for Q(): -1 means not yet checked, 1 means initialized, and any other value makes Q()
    * report false.
    */
   private byte w = -1;
   /**
    * Cached result of c(); -1 means the size has not been computed yet.
    */
   private int x = -1;
   /**
    * Fields c through v hold field numbers 1–16, 18–20 and 23 in declaration order, and each is
    * meaningful only while its b_3 bit is set.
    */
   az c;
   bb d_2;
   aw e_2;
   as f_2;
   d g;
   h h_2;
   j i;
   o j_2;
   s k;
   m l;
   q m_2;
   u_2 n;
   ao o_2;
   ak p;
   aq q_2;
   am r;
   b s_2;
   f t;
   af u;
   bd v;

   static {
      // Gives each field of the default instance the a() value of its own type, so getters on the
      // default return those values while all presence bits stay clear.
      a.c = az.a();
      a.d_2 = bb.a();
      a.e_2 = aw.a();
      a.f_2 = as.a();
      a.g = d.a();
      a.h_2 = h.a();
      a.i = j.a();
      a.j_2 = o.a();
      a.k = s.a();
      a.l = m.a();
      a.m_2 = q.a();
      a.n = u_2.a();
      a.o_2 = ao.a();
      a.p = ak.a();
      a.q_2 = aq.a();
      a.r = am.a();
      a.s_2 = b.a();
      a.t = f.a();
      a.u = af.a();
      a.v = bd.a();
   }

   /**
    * Used only to build the default instance.
    */
   private ab() {
   }

   private ab(ac builder) {
      // The builder argument is not read here; only a (byte)0 marker goes to the superclass
      // constructor.
      super((byte)0);
   }

   /**
    * The extra byte parameter is ignored; the call just delegates to the private builder
    * constructor.
    */
   ab(ac builder, byte unused) {
      this(builder);
   }

   /**
    * Returns a new builder through ac's accessor.
    */
   public static ac R() {
      return ac.access$3200();
   }

   public static ab a() {
      return a;
   }

   public static ac a(ab prototype) {
      // New builder pre-filled from the given prototype by ac.a(prototype).
      return ac.access$3200().a(prototype);
   }

   public final boolean A() {
      // Bit 4096 is 1 << 12, so this tests field 13, whose value B() returns.
      return (this.b_3 & 4096) == 4096;
   }

   public final ao B() {
      return this.o_2;
   }

   public final boolean C() {
      return (this.b_3 & 8192) == 8192;
   }

   public final ak D() {
      return this.p;
   }

   public final boolean E() {
      return (this.b_3 & 16384) == 16384;
   }

   public final aq F() {
      return this.q_2;
   }

   public final boolean G() {
      return (this.b_3 & 32768) == 32768;
   }

   public final am H() {
      return this.r;
   }

   public final boolean I() {
      // Bit 65536 belongs to field 18, because no field 17 exists in this message.
      return (this.b_3 & 65536) == 65536;
   }

   public final b J() {
      return this.s_2;
   }

   public final boolean K() {
      return (this.b_3 & 131072) == 131072;
   }

   public final f L() {
      return this.t;
   }

   public final boolean M() {
      return (this.b_3 & 262144) == 262144;
   }

   public final af N() {
      return this.u;
   }

   public final boolean O() {
      // Bit 524288 is 1 << 19, the last bit used, and it belongs to field 23.
      return (this.b_3 & 524288) == 524288;
   }

   public final bd P() {
      return this.v;
   }

   // Memoized initialization check; this message has no required fields
   public final boolean Q() {
      boolean result = true;
      byte isInitialized = this.w;
      // A stored 1 returns true, and any other stored value except -1 returns false.
      if (isInitialized != -1) {
         if (isInitialized != 1) {
            result = false;
         }
      } else {
         // On the first call nothing needs checking, so 1 is stored and true is returned.
         this.w = 1;
      }

      return result;
   }

   @Override
   public final void a(com.google.protobuf.jpush.e output) throws IOException {
      // Computes and caches the sizes first, so length-delimited writes of nested messages can
      // reuse them.
      this.c();
      // Fields whose bit is clear are skipped entirely, so an empty b_3 writes nothing.
      if ((this.b_3 & 1) == 1) {
         output.a(1, this.c);
      }

      if ((this.b_3 & 2) == 2) {
         output.a(2, this.d_2);
      }

      if ((this.b_3 & 4) == 4) {
         output.a(3, this.e_2);
      }

      if ((this.b_3 & 8) == 8) {
         output.a(4, this.f_2);
      }

      if ((this.b_3 & 16) == 16) {
         output.a(5, this.g);
      }

      if ((this.b_3 & 32) == 32) {
         output.a(6, this.h_2);
      }

      if ((this.b_3 & 64) == 64) {
         output.a(7, this.i);
      }

      if ((this.b_3 & 128) == 128) {
         output.a(8, this.j_2);
      }

      if ((this.b_3 & 256) == 256) {
         output.a(9, this.k);
      }

      if ((this.b_3 & 512) == 512) {
         output.a(10, this.l);
      }

      if ((this.b_3 & 1024) == 1024) {
         output.a(11, this.m_2);
      }

      if ((this.b_3 & 2048) == 2048) {
         output.a(12, this.n);
      }

      if ((this.b_3 & 4096) == 4096) {
         output.a(13, this.o_2);
      }

      if ((this.b_3 & 8192) == 8192) {
         output.a(14, this.p);
      }

      if ((this.b_3 & 16384) == 16384) {
         output.a(15, this.q_2);
      }

      if ((this.b_3 & 32768) == 32768) {
         output.a(16, this.r);
      }

      // The field-number sequence jumps here: bit 65536 is written as field 18, not 17.
      if ((this.b_3 & 65536) == 65536) {
         output.a(18, this.s_2);
      }

      if ((this.b_3 & 131072) == 131072) {
         output.a(19, this.t);
      }

      if ((this.b_3 & 262144) == 262144) {
         output.a(20, this.u);
      }

      // The highest bit is written as field 23, after 20; fields 21 and 22 are not used.
      if ((this.b_3 & 524288) == 524288) {
         output.a(23, this.v);
      }

   }

   /**
    * Bit 1 means field 1 is present; d() returns its value.
    */
   public final boolean b() {
      return (this.b_3 & 1) == 1;
   }

   // Serialized size, computed once and cached
   @Override
   public final int c() {
      int size = this.x;
      // Only the first call does the work, and later calls return the cached x.
      if (size == -1) {
         size = 0;
         if ((this.b_3 & 1) == 1) {
            // The first present field starts the sum, and each later present field adds its
            // tag-plus-message size.
            size = com.google.protobuf.jpush.e.b(1, this.c) + 0;
         }

         if ((this.b_3 & 2) == 2) {
            size += com.google.protobuf.jpush.e.b(2, this.d_2);
         }

         if ((this.b_3 & 4) == 4) {
            size += com.google.protobuf.jpush.e.b(3, this.e_2);
         }

         if ((this.b_3 & 8) == 8) {
            size += com.google.protobuf.jpush.e.b(4, this.f_2);
         }

         if ((this.b_3 & 16) == 16) {
            size += com.google.protobuf.jpush.e.b(5, this.g);
         }

         if ((this.b_3 & 32) == 32) {
            size += com.google.protobuf.jpush.e.b(6, this.h_2);
         }

         if ((this.b_3 & 64) == 64) {
            size += com.google.protobuf.jpush.e.b(7, this.i);
         }

         if ((this.b_3 & 128) == 128) {
            size += com.google.protobuf.jpush.e.b(8, this.j_2);
         }

         if ((this.b_3 & 256) == 256) {
            size += com.google.protobuf.jpush.e.b(9, this.k);
         }

         if ((this.b_3 & 512) == 512) {
            size += com.google.protobuf.jpush.e.b(10, this.l);
         }

         if ((this.b_3 & 1024) == 1024) {
            size += com.google.protobuf.jpush.e.b(11, this.m_2);
         }

         if ((this.b_3 & 2048) == 2048) {
            size += com.google.protobuf.jpush.e.b(12, this.n);
         }

         if ((this.b_3 & 4096) == 4096) {
            size += com.google.protobuf.jpush.e.b(13, this.o_2);
         }

         if ((this.b_3 & 8192) == 8192) {
            size += com.google.protobuf.jpush.e.b(14, this.p);
         }

         if ((this.b_3 & 16384) == 16384) {
            size += com.google.protobuf.jpush.e.b(15, this.q_2);
         }

         if ((this.b_3 & 32768) == 32768) {
            size += com.google.protobuf.jpush.e.b(16, this.r);
         }

         if ((this.b_3 & 65536) == 65536) {
            size += com.google.protobuf.jpush.e.b(18, this.s_2);
         }

         if ((this.b_3 & 131072) == 131072) {
            size += com.google.protobuf.jpush.e.b(19, this.t);
         }

         if ((this.b_3 & 262144) == 262144) {
            size += com.google.protobuf.jpush.e.b(20, this.u);
         }

         if ((this.b_3 & 524288) == 524288) {
            size += com.google.protobuf.jpush.e.b(23, this.v);
         }

         // Caching means later changes to b_3 or the fields are not reflected in the returned
         // size.
         this.x = size;
      }

      return size;
   }

   public final az d() {
      return this.c;
   }

   public final boolean e() {
      return (this.b_3 & 2) == 2;
   }

   public final bb f() {
      return this.d_2;
   }

   public final boolean g() {
      return (this.b_3 & 4) == 4;
   }

   public final aw h() {
      return this.e_2;
   }

   public final boolean i() {
      return (this.b_3 & 8) == 8;
   }

   public final as j() {
      return this.f_2;
   }

   public final boolean k() {
      return (this.b_3 & 16) == 16;
   }

   public final d l() {
      return this.g;
   }

   public final boolean m() {
      return (this.b_3 & 32) == 32;
   }

   public final h n() {
      return this.h_2;
   }

   public final boolean o() {
      return (this.b_3 & 64) == 64;
   }

   public final j p() {
      return this.i;
   }

   public final boolean q() {
      return (this.b_3 & 128) == 128;
   }

   public final o r() {
      return this.j_2;
   }

   public final boolean s() {
      return (this.b_3 & 256) == 256;
   }

   public final s t() {
      return this.k;
   }

   public final boolean u() {
      return (this.b_3 & 512) == 512;
   }

   public final m v() {
      return this.l;
   }

   public final boolean w() {
      return (this.b_3 & 1024) == 1024;
   }

   public final q x() {
      return this.m_2;
   }

   public final boolean y() {
      // Bit 2048 is 1 << 11, which is field 12, the last bit paired with a lowercase accessor; z()
      // returns that field.
      return (this.b_3 & 2048) == 2048;
   }

   public final u_2 z() {
      return this.n;
   }
}
