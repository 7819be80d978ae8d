/*
 * Holds a fixed table of public int constants and public int arrays, all set from literals, with
 * no methods beyond a private constructor. The int constants are small non-negative numbers, from
 * 0 up to 64, that fit as positions inside arrays; the arrays hold much larger numbers. No
 * initializer reads another member, so there is no shared state and no call order to keep; readers
 * pick values directly by field name. Many constants share a value and several arrays share
 * elements, so a value alone never tells which field it came from.
 */
package com.google.android.material;

/**
 * Final, and given only a private constructor, so code outside this class can neither extend it
 * nor create instances; every member is static and is reached through the class name.
 */
public final class R$styleable {
   /**
    * Each int field is static final and set from a literal, which makes it a compile-time
    * constant: javac copies the number into every class that reads it, so changing a value here
    * has no effect on readers until they are recompiled. A0 through Z0 hold the unbroken run 10 to
    * 35, one value per letter.
    */
   public static final int A0 = 10;
   /**
    * A1 through P1 hold the unbroken run 4 to 19; Q1 is an int array rather than a constant, and
    * the int fields R1 and S1 start over at 0 and 1.
    */
   public static final int A1 = 4;
   /**
    * A3 through E3 run 5 to 9; F3 is an array, G3 through M3 start over at 0 to 6, and then N3 and
    * O3 jump to 10 and 11. No field in that run takes 7, 8 or 9, even though other fields
    * elsewhere do.
    */
   public static final int A3 = 5;
   /**
    * A5 through T5 run without a gap from 6 to 25; V5 starts over at 0.
    */
   public static final int A5 = 6;
   /**
    * A6 through Z6 run 15 to 40, and a7 at 41 picks up where Z6 ends, though nothing in the code
    * ties the two runs together.
    */
   public static final int A6 = 15;
   public static final int B0 = 11;
   public static final int B1 = 5;
   public static final int B3 = 6;
   public static final int B5 = 7;
   public static final int B6 = 16;
   public static final int C0 = 12;
   public static final int C1 = 6;
   public static final int C3 = 7;
   public static final int C5 = 8;
   public static final int C6 = 17;
   /**
    * D through J hold 0 to 6. As an index, 0 selects the first element, so on array b it gives
    * 16842931, while on the empty array d any index, 0 included, throws
    * ArrayIndexOutOfBoundsException. Many fields here hold 0, so finding a 0 says nothing about
    * which one was read.
    */
   public static final int D = 0;
   public static final int D0 = 13;
   public static final int D1 = 7;
   public static final int D3 = 8;
   public static final int D4 = 0;
   public static final int D5 = 9;
   public static final int D6 = 18;
   public static final int E = 1;
   public static final int E0 = 14;
   public static final int E1 = 8;
   public static final int E3 = 9;
   public static final int E5 = 10;
   public static final int E6 = 19;
   public static final int F = 2;
   public static final int F0 = 15;
   public static final int F1 = 9;
   public static final int F5 = 11;
   public static final int F6 = 20;
   public static final int G = 3;
   public static final int G0 = 16;
   public static final int G1 = 10;
   /**
    * G2 and H2 hold 0 and 1, M2 holds 0 on its own, and O2 through Z2 hold the unbroken run 0 to
    * 11.
    */
   public static final int G2 = 0;
   public static final int G3 = 0;
   public static final int G5 = 12;
   public static final int G6 = 21;
   public static final int H = 4;
   public static final int H0 = 17;
   public static final int H1 = 11;
   public static final int H2 = 1;
   public static final int H3 = 1;
   public static final int H5 = 13;
   public static final int H6 = 22;
   public static final int I = 5;
   public static final int I0 = 18;
   public static final int I1 = 12;
   public static final int I3 = 2;
   public static final int I5 = 14;
   public static final int I6 = 23;
   public static final int J = 6;
   public static final int J0 = 19;
   public static final int J1 = 13;
   public static final int J3 = 3;
   /**
    * J4 holds 0 alone; M4 through V4 hold the unbroken run 0 to 9.
    */
   public static final int J4 = 0;
   public static final int J5 = 15;
   public static final int J6 = 24;
   public static final int K0 = 20;
   public static final int K1 = 14;
   public static final int K3 = 4;
   public static final int K5 = 16;
   public static final int K6 = 25;
   /**
    * L through S hold 1 to 8. K is declared further down as an int array, so no single-letter
    * constant holds 0 before L; D and W each begin their own run at 0.
    */
   public static final int L = 1;
   public static final int L0 = 21;
   public static final int L1 = 15;
   public static final int L3 = 5;
   public static final int L5 = 17;
   public static final int L6 = 26;
   public static final int M = 2;
   public static final int M0 = 22;
   public static final int M1 = 16;
   public static final int M2 = 0;
   public static final int M3 = 6;
   public static final int M4 = 0;
   public static final int M5 = 18;
   public static final int M6 = 27;
   public static final int N = 3;
   public static final int N0 = 23;
   public static final int N1 = 17;
   /**
    * N3 follows M3 at 6 with 10, so a reader cannot take the next letter to mean the next number.
    */
   public static final int N3 = 10;
   public static final int N4 = 1;
   public static final int N5 = 19;
   public static final int N6 = 28;
   public static final int O = 4;
   public static final int O0 = 24;
   public static final int O1 = 18;
   public static final int O2 = 0;
   public static final int O3 = 11;
   public static final int O4 = 2;
   public static final int O5 = 20;
   public static final int O6 = 29;
   public static final int P = 5;
   public static final int P0 = 25;
   public static final int P1 = 19;
   public static final int P2 = 1;
   public static final int P4 = 3;
   public static final int P5 = 21;
   public static final int P6 = 30;
   public static final int Q = 6;
   public static final int Q0 = 26;
   public static final int Q2 = 2;
   /**
    * Q3 and R3, T3 and U3, and W3 and X3 each form a short pair that starts at 0.
    */
   public static final int Q3 = 0;
   public static final int Q4 = 4;
   public static final int Q5 = 22;
   public static final int Q6 = 31;
   public static final int R = 7;
   public static final int R0 = 27;
   public static final int R1 = 0;
   public static final int R2 = 3;
   public static final int R3 = 1;
   public static final int R4 = 5;
   public static final int R5 = 23;
   public static final int R6 = 32;
   public static final int S = 8;
   public static final int S0 = 28;
   public static final int S1 = 1;
   public static final int S2 = 4;
   public static final int S4 = 6;
   public static final int S5 = 24;
   public static final int S6 = 33;
   public static final int T0 = 29;
   public static final int T2 = 5;
   public static final int T3 = 0;
   public static final int T4 = 7;
   public static final int T5 = 25;
   public static final int T6 = 34;
   public static final int U0 = 30;
   public static final int U2 = 6;
   public static final int U3 = 1;
   public static final int U4 = 8;
   public static final int U6 = 35;
   public static final int V0 = 31;
   public static final int V2 = 7;
   public static final int V4 = 9;
   public static final int V5 = 0;
   public static final int V6 = 36;
   /**
    * W through Z hold 0 to 3; T, U and V share the capital letters but are int arrays.
    */
   public static final int W = 0;
   public static final int W0 = 32;
   public static final int W2 = 8;
   public static final int W3 = 0;
   public static final int W5 = 1;
   public static final int W6 = 37;
   public static final int X = 1;
   public static final int X0 = 33;
   public static final int X2 = 9;
   public static final int X3 = 1;
   public static final int X5 = 2;
   public static final int X6 = 38;
   public static final int Y = 2;
   public static final int Y0 = 34;
   public static final int Y2 = 10;
   public static final int Y5 = 3;
   public static final int Y6 = 39;
   public static final int Z = 3;
   public static final int Z0 = 35;
   public static final int Z2 = 11;
   public static final int Z3 = 0;
   public static final int Z5 = 4;
   public static final int Z6 = 40;
   /**
    * An int array with 29 elements in ascending order, so a[0] is 2130968697 and a[28] is
    * 2130969858, while a[29] throws. Final fixes only the reference: each reader shares this one
    * instance and sees any element written into it. Unlike the int constants, an array field is
    * not a compile-time constant, so reading it runs this class's static initializer on first use,
    * and that initializer builds every array once.
    */
   public static final int[] a = new int[]{2130968697, 2130968705, 2130968706, 2130968941, 2130968942, 2130968943, 2130968944, 2130968945, 2130968946, 2130968993, 2130969025, 2130969026, 2130969056, 2130969174, 2130969181, 2130969187, 2130969188, 2130969191, 2130969210, 2130969230, 2130969366, 2130969496, 2130969563, 2130969575, 2130969576, 2130969725, 2130969729, 2130969846, 2130969858};
   /**
    * a0 through m0 run without a gap from 4 to 16. The same lowercase letters pick up again later
    * with p0 at 3, r0 and s0 at 0 and 1, and t0 through z0 at 3 to 9, so 2 is skipped there.
    */
   public static final int a0 = 4;
   /**
    * a1 and b1 hold 36 and 37, c1 skips 38 to hold 39, and d1 and e1 continue with 40 and 41.
    */
   public static final int a1 = 36;
   /**
    * a3 through e3 run 12 to 16, then f3 jumps to 19 and g3 to 20, so 17 and 18 go unused in this
    * lowercase run.
    */
   public static final int a3 = 12;
   public static final int a4 = 1;
   public static final int a5 = 0;
   public static final int a6 = 5;
   /**
    * a7 through n7 run 41 to 54. o7 then jumps to 57 and the run continues to v7 at 64, the
    * largest int value in the class; no field anywhere here holds 55 or 56. An index of 64 is in
    * range only for arrays with at least 65 elements, such as B.
    */
   public static final int a7 = 41;
   public static final int b0 = 5;
   public static final int b1 = 37;
   public static final int b3 = 13;
   public static final int b4 = 2;
   public static final int b5 = 1;
   public static final int b6 = 6;
   public static final int b7 = 42;
   /**
    * A one-element array; its only element, 16842931, is also the first element of both a2 and E2.
    */
   public static final int[] b = new int[]{16842931};
   public static final int c0 = 6;
   public static final int c1 = 39;
   public static final int c3 = 14;
   public static final int c5 = 2;
   public static final int c6 = 7;
   public static final int c7 = 43;
   /**
    * A one-element array whose element, 16843071, also opens o0 and appears inside k6, B7 and V1.
    */
   public static final int[] c = new int[]{16843071};
   /**
    * An empty array: length is 0, a for-each loop over it runs no times, and any index access
    * throws ArrayIndexOutOfBoundsException.
    */
   public static final int[] d = new int[0];
   public static final int d0 = 7;
   public static final int d1 = 40;
   public static final int d3 = 15;
   public static final int d4 = 0;
   public static final int d5 = 3;
   public static final int d6 = 8;
   public static final int d7 = 44;
   /**
    * Six ascending elements. Five of them (2130968697, 2130968705, 2130969174, 2130969729 and
    * 2130969858) also appear in array a, but 2130968888 does not.
    */
   public static final int[] e = new int[]{2130968697, 2130968705, 2130968888, 2130969174, 2130969729, 2130969858};
   public static final int e0 = 8;
   public static final int e1 = 41;
   public static final int e3 = 16;
   public static final int e4 = 1;
   public static final int e5 = 4;
   public static final int e6 = 9;
   public static final int e7 = 45;
   public static final int[] f = new int[]{2130969082, 2130969218};
   public static final int f0 = 9;
   public static final int f2 = 0;
   public static final int f3 = 19;
   public static final int f4 = 2;
   public static final int f5 = 5;
   public static final int f6 = 10;
   public static final int f7 = 46;
   /**
    * Eight elements that ascend: one value from the lower range 1684… comes first, followed by
    * seven from the upper range 2130….
    */
   public static final int[] g = new int[]{16842994, 2130968798, 2130968799, 2130969355, 2130969356, 2130969490, 2130969674, 2130969678};
   public static final int g0 = 10;
   public static final int g1 = 0;
   public static final int g2 = 1;
   public static final int g3 = 20;
   public static final int g5 = 6;
   public static final int g6 = 12;
   public static final int g7 = 47;
   /**
    * Holds the same six values, in the same order, as k5, but the two are separate array objects.
    * h == k5 is therefore false while java.util.Arrays.equals(h, k5) is true, and writing into one
    * does not change the other.
    */
   public static final int[] h = new int[]{16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
   public static final int h0 = 11;
   public static final int h1 = 1;
   public static final int h5 = 7;
   public static final int h6 = 14;
   public static final int h7 = 48;
   /**
    * Two elements. 16843161 is also the first element of j and the only element of l5.
    */
   public static final int[] i = new int[]{16842960, 16843161};
   public static final int i0 = 12;
   public static final int i1 = 2;
   public static final int i3 = 0;
   public static final int i4 = 0;
   public static final int i7 = 49;
   public static final int[] j = new int[]{16843161, 16843849, 16843850, 16843851};
   public static final int j0 = 13;
   public static final int j1 = 3;
   public static final int j2 = 0;
   public static final int j3 = 1;
   public static final int j4 = 1;
   /**
    * j6 and l6 both hold 0, and m6 through z6 then run 1 to 14 without a gap. Among the earlier
    * lowercase fields, a6 through f6 run 5 to 10, but g6 is 12 and h6 is 14, skipping the 11 and
    * 13 that w6 and y6 hold.
    */
   public static final int j6 = 0;
   public static final int j7 = 50;
   /**
    * Eight ascending elements: three values from the lower range, then five from the upper range.
    * 2130969056 also appears in a, T, d2, h2, N2, u4, w4 and Z4.
    */
   public static final int[] k = new int[]{16842964, 16843919, 16844096, 2130969056, 2130969083, 2130969343, 2130969344, 2130969717};
   public static final int k0 = 14;
   public static final int k1 = 4;
   public static final int k3 = 2;
   public static final int k4 = 2;
   public static final int k7 = 51;
   public static final int l = 0;
   public static final int l0 = 15;
   public static final int l1 = 5;
   public static final int l2 = 9;
   public static final int l6 = 0;
   public static final int l7 = 52;
   /**
    * Although it sits among the m fields, t is an array of four ascending values. Declaration
    * order only matters between static initializers that read one another, and none here does, so
    * moving fields changes nothing.
    */
   public static final int[] t = new int[]{2130969711, 2130969712, 2130969714, 2130969715};
   public static final int m = 1;
   public static final int m0 = 16;
   public static final int m1 = 6;
   public static final int m2 = 10;
   public static final int m3 = 1;
   public static final int m6 = 1;
   public static final int m7 = 53;
   public static final int[] u = new int[]{2130969334, 2130969335};
   public static final int n = 2;
   public static final int n3 = 2;
   public static final int n6 = 2;
   public static final int n7 = 54;
   public static final int[] x = new int[]{16843033, 2130969701, 2130969844, 2130969845};
   public static final int o = 3;
   public static final int o3 = 3;
   public static final int o6 = 3;
   public static final int o7 = 57;
   public static final int[] y = new int[]{16843074, 2130969840, 2130969841, 2130969842};
   public static final int p = 4;
   public static final int p0 = 3;
   public static final int p1 = 0;
   public static final int p3 = 4;
   public static final int p6 = 4;
   public static final int p7 = 58;
   /**
    * Seven ascending elements. Its first value, 16842804, also starts A, c4, w7 and B7.
    */
   public static final int[] z = new int[]{16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667};
   public static final int q = 5;
   public static final int q1 = 1;
   public static final int q2 = 0;
   public static final int q3 = 6;
   public static final int q5 = 0;
   public static final int q6 = 5;
   public static final int q7 = 59;
   /**
    * Twenty-two ascending elements: one lower-range value followed by twenty-one upper-range
    * values. Its last four, 2130969153, 2130969162, 2130969782 and 2130969816, are also the last
    * four of U5.
    */
   public static final int[] A = new int[]{16842804, 2130968690, 2130968691, 2130968692, 2130968693, 2130968694, 2130969039, 2130969040, 2130969041, 2130969042, 2130969044, 2130969045, 2130969046, 2130969047, 2130969059, 2130969120, 2130969153, 2130969162, 2130969254, 2130969347, 2130969782, 2130969816};
   public static final int r = 6;
   public static final int r0 = 0;
   public static final int r2 = 1;
   public static final int r3 = 7;
   public static final int r5 = 1;
   public static final int r6 = 6;
   public static final int r7 = 60;
   /**
    * By far the longest array in this part of the class, with well over 64 elements, so every int
    * constant here, up to v7 at 64, is a valid index into it. It opens with two lower-range values
    * and then many upper-range values in ascending order.
    */
   public static final int[] B = new int[]{16842839, 16842926, 2130968582, 2130968583, 2130968584, 2130968585, 2130968586, 2130968587, 2130968588, 2130968589, 2130968590, 2130968591, 2130968592, 2130968593, 2130968594, 2130968596, 2130968597, 2130968598, 2130968599, 2130968600, 2130968601, 2130968602, 2130968603, 2130968604, 2130968605, 2130968606, 2130968607, 2130968608, 2130968609, 2130968610, 2130968611, 2130968612, 2130968613, 2130968614, 2130968619, 2130968666, 2130968667, 2130968668, 2130968669, 2130968689, 2130968766, 2130968791, 2130968792, 2130968793, 2130968794, 2130968795, 2130968801, 2130968802, 2130968827, 2130968836, 2130968896, 2130968897, 2130968898, 2130968899, 2130968900, 2130968901, 2130968902, 2130968909, 2130968910, 2130968917, 2130968956, 2130969021, 2130969022, 2130969023, 2130969030, 2130969032, 2130969050, 2130969051, 2130969053, 2130969054, 2130969055, 2130969187, 2130969204, 2130969351, 2130969352, 2130969353, 2130969354, 2130969357, 2130969358, 2130969359, 2130969360, 2130969361, 2130969362, 2130969363, 2130969364, 2130969365, 2130969532, 2130969533, 2130969534, 2130969562, 2130969564, 2130969584, 2130969587, 2130969588, 2130969589, 2130969638, 2130969641, 2130969642, 2130969643, 2130969689, 2130969690, 2130969737, 2130969793, 2130969795, 2130969796, 2130969797, 2130969799, 2130969800, 2130969801, 2130969802, 2130969810, 2130969811, 2130969860, 2130969861, 2130969862, 2130969863, 2130969923, 2130969939, 2130969940, 2130969941, 2130969942, 2130969943, 2130969944, 2130969945, 2130969946, 2130969947, 2130969948};
   public static final int s = 7;
   public static final int s0 = 1;
   public static final int s1 = 0;
   public static final int s2 = 2;
   public static final int s3 = 8;
   public static final int s5 = 2;
   public static final int s6 = 7;
   public static final int s7 = 61;
   public static final int[] C = new int[]{2130968698, 2130968710, 2130968712, 2130969189, 2130969419, 2130969504, 2130969921};
   public static final int t0 = 3;
   public static final int t1 = 1;
   public static final int t3 = 9;
   public static final int t6 = 8;
   public static final int t7 = 62;
   /**
    * The single letter K names this nine-element array, which is why the capital single-letter
    * constants jump from J to L.
    */
   public static final int[] K = new int[]{16843065, 2130969179, 2130969211, 2130969441, 2130969664, 2130969666, 2130969870, 2130969873, 2130969875};
   public static final int u0 = 4;
   public static final int u1 = 2;
   public static final int u5 = 0;
   public static final int u6 = 9;
   public static final int u7 = 63;
   /**
    * Eleven ascending elements. Its last three, 2130969519, 2130969521 and 2130969522, also appear
    * together in V, and w2 holds them followed by 2130969525.
    */
   public static final int[] T = new int[]{2130968707, 2130969056, 2130969096, 2130969097, 2130969098, 2130969099, 2130969100, 2130969182, 2130969519, 2130969521, 2130969522};
   public static final int v = 0;
   public static final int v0 = 5;
   public static final int v3 = 0;
   public static final int v5 = 1;
   public static final int v6 = 10;
   public static final int v7 = 64;
   public static final int[] U = new int[]{2130969225};
   public static final int w = 1;
   public static final int w0 = 6;
   public static final int w1 = 0;
   public static final int w3 = 1;
   public static final int w5 = 2;
   public static final int w6 = 11;
   /**
    * Eighteen ascending elements. It ends with 2130969658 and 2130969661, the same pair that V3
    * holds on its own.
    */
   public static final int[] V = new int[]{16843039, 16843840, 2130968707, 2130968753, 2130968754, 2130968755, 2130968756, 2130968757, 2130968759, 2130968760, 2130968761, 2130969168, 2130969519, 2130969521, 2130969522, 2130969525, 2130969658, 2130969661};
   public static final int x0 = 7;
   public static final int x1 = 1;
   public static final int x3 = 2;
   public static final int x5 = 3;
   public static final int x6 = 12;
   public static final int x7 = 0;
   /**
    * A one-element array; n0 and o0 take the lowercase names that would otherwise continue the a0
    * to m0 run of int constants.
    */
   public static final int[] n0 = new int[]{2130968673};
   public static final int y0 = 8;
   public static final int y1 = 2;
   public static final int y3 = 3;
   public static final int y5 = 4;
   public static final int y6 = 13;
   public static final int y7 = 1;
   /**
    * Thirteen elements, starting with c's only value and followed by a second lower-range value
    * before the upper-range ones.
    */
   public static final int[] o0 = new int[]{16843071, 16843072, 2130968805, 2130968806, 2130968807, 2130968809, 2130968810, 2130968811, 2130968947, 2130968948, 2130968950, 2130968951, 2130968953};
   public static final int z0 = 9;
   public static final int z1 = 3;
   public static final int z3 = 4;
   public static final int z5 = 5;
   public static final int z6 = 14;
   public static final int z7 = 2;
   public static final int[] q0 = new int[]{16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 2130968830, 2130968831, 2130968834, 2130968835, 2130968837, 2130968838, 2130968839, 2130968841, 2130968842, 2130968843, 2130968844, 2130968845, 2130968846, 2130968847, 2130968852, 2130968853, 2130968854, 2130968856, 2130968881, 2130968882, 2130968883, 2130968884, 2130968885, 2130968886, 2130968887, 2130969072, 2130969180, 2130969192, 2130969196, 2130969611, 2130969658, 2130969661, 2130969671, 2130969812, 2130969821};
   public static final int[] f1 = new int[]{2130968829, 2130968848, 2130968849, 2130968850, 2130969652, 2130969679, 2130969680};
   public static final int[] n1 = new int[]{2130969212, 2130969214, 2130969216};
   public static final int[] o1 = new int[]{2130968877, 2130968880};
   public static final int[] r1 = new int[]{2130968878, 2130969411, 2130969653};
   public static final int[] v1 = new int[]{2130968892, 2130968893, 2130968954, 2130969085, 2130969086, 2130969087, 2130969088, 2130969089, 2130969090, 2130969091, 2130969094, 2130969164, 2130969423, 2130969633, 2130969635, 2130969718, 2130969846, 2130969848, 2130969849, 2130969859};
   /**
    * Q1 is an array of two values, placed between the int constants P1 at 19 and R1 at 0.
    */
   public static final int[] Q1 = new int[]{2130969264, 2130969265};
   public static final int[] T1 = new int[]{16843173, 16843551, 16844359, 2130968674, 2130969250};
   public static final int[] U1 = new int[]{16843015, 2130968796, 2130968803, 2130968804};
   /**
    * V1, W1 and Y1 are long arrays that share long runs of consecutive upper-range values starting
    * at 2130969266, yet they differ. Y1, for example, lacks 2130969284 and 2130969307, which V1
    * and W1 both contain, so code that relies on one array's positions cannot reuse them for
    * another.
    */
   public static final int[] V1 = new int[]{16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968678, 2130968679, 2130968736, 2130968737, 2130968738, 2130968823, 2130968936, 2130968937, 2130969038, 2130969133, 2130969134, 2130969135, 2130969136, 2130969137, 2130969138, 2130969139, 2130969140, 2130969141, 2130969142, 2130969143, 2130969144, 2130969145, 2130969147, 2130969148, 2130969149, 2130969150, 2130969151, 2130969266, 2130969267, 2130969268, 2130969269, 2130969270, 2130969271, 2130969272, 2130969273, 2130969274, 2130969275, 2130969276, 2130969277, 2130969278, 2130969279, 2130969280, 2130969281, 2130969282, 2130969283, 2130969284, 2130969285, 2130969286, 2130969287, 2130969288, 2130969289, 2130969290, 2130969291, 2130969292, 2130969293, 2130969294, 2130969295, 2130969296, 2130969297, 2130969298, 2130969299, 2130969300, 2130969301, 2130969302, 2130969303, 2130969304, 2130969305, 2130969306, 2130969307, 2130969308, 2130969309, 2130969310, 2130969311, 2130969313, 2130969314, 2130969318, 2130969319, 2130969320, 2130969321, 2130969322, 2130969323, 2130969324, 2130969327, 2130969337, 2130969475, 2130969476, 2130969540, 2130969547, 2130969555, 2130969577, 2130969578, 2130969579, 2130969878, 2130969880, 2130969882, 2130969930};
   public static final int[] W1 = new int[]{16842948, 16842965, 16842966, 16842967, 16842968, 16842969, 16842972, 16842996, 16842997, 16842998, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843699, 16843700, 16843701, 16843702, 16843840, 16844091, 16844092, 2130968736, 2130968737, 2130968738, 2130968823, 2130968869, 2130968870, 2130968871, 2130968872, 2130968873, 2130968933, 2130968936, 2130968937, 2130969133, 2130969134, 2130969135, 2130969136, 2130969137, 2130969138, 2130969139, 2130969140, 2130969141, 2130969142, 2130969143, 2130969144, 2130969145, 2130969147, 2130969148, 2130969149, 2130969150, 2130969151, 2130969257, 2130969266, 2130969267, 2130969268, 2130969269, 2130969270, 2130969271, 2130969272, 2130969273, 2130969274, 2130969275, 2130969276, 2130969277, 2130969278, 2130969279, 2130969280, 2130969281, 2130969282, 2130969283, 2130969284, 2130969285, 2130969286, 2130969287, 2130969288, 2130969289, 2130969290, 2130969291, 2130969292, 2130969293, 2130969294, 2130969295, 2130969296, 2130969297, 2130969298, 2130969299, 2130969300, 2130969301, 2130969302, 2130969303, 2130969304, 2130969305, 2130969306, 2130969307, 2130969308, 2130969309, 2130969310, 2130969311, 2130969313, 2130969314, 2130969318, 2130969319, 2130969320, 2130969321, 2130969322, 2130969323, 2130969324, 2130969327, 2130969332, 2130969337};
   public static final int[] X1 = new int[]{2130968939, 2130969554};
   public static final int[] Y1 = new int[]{16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843189, 16843190, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968576, 2130968678, 2130968679, 2130968736, 2130968737, 2130968738, 2130968823, 2130968936, 2130968937, 2130969019, 2130969038, 2130969133, 2130969134, 2130969135, 2130969136, 2130969137, 2130969138, 2130969139, 2130969140, 2130969141, 2130969142, 2130969143, 2130969144, 2130969145, 2130969147, 2130969148, 2130969149, 2130969150, 2130969151, 2130969266, 2130969267, 2130969268, 2130969269, 2130969270, 2130969271, 2130969272, 2130969273, 2130969274, 2130969275, 2130969276, 2130969277, 2130969278, 2130969279, 2130969280, 2130969281, 2130969282, 2130969283, 2130969285, 2130969286, 2130969287, 2130969288, 2130969289, 2130969290, 2130969291, 2130969292, 2130969293, 2130969294, 2130969295, 2130969296, 2130969297, 2130969298, 2130969299, 2130969300, 2130969301, 2130969302, 2130969303, 2130969304, 2130969305, 2130969306, 2130969308, 2130969309, 2130969310, 2130969311, 2130969313, 2130969314, 2130969318, 2130969319, 2130969320, 2130969321, 2130969322, 2130969323, 2130969324, 2130969327, 2130969337, 2130969475, 2130969476, 2130969540, 2130969547, 2130969555, 2130969579, 2130969880, 2130969882};
   public static final int[] Z1 = new int[]{2130969249, 2130969716};
   public static final int[] a2 = new int[]{16842931, 2130969261, 2130969262, 2130969263, 2130969312, 2130969325, 2130969326};
   public static final int[] b2 = new int[]{2130968687, 2130968987, 2130968988, 2130968989, 2130968990, 2130968991, 2130968992, 2130968994, 2130968995, 2130968996, 2130969437};
   public static final int[] c2 = new int[]{2130968685, 2130968686, 2130968735, 2130968895, 2130969043, 2130969167, 2130969688, 2130969828};
   public static final int[] d2 = new int[]{2130968891, 2130969056, 2130969092, 2130969180, 2130969671, 2130969677};
   public static final int[] e2 = new int[]{2130968751, 2130968752};
   public static final int[] h2 = new int[]{16842766, 2130968707, 2130968708, 2130968765, 2130969056, 2130969072, 2130969101, 2130969102, 2130969103, 2130969104, 2130969105, 2130969106, 2130969107, 2130969108, 2130969109, 2130969180, 2130969190, 2130969421, 2130969570, 2130969611, 2130969658, 2130969661, 2130969671, 2130969918};
   /**
    * Its only element, 2130968751, is also the first of e2's two elements.
    */
   public static final int[] i2 = new int[]{2130968751};
   public static final int[] k2 = new int[]{16842927, 2130969121, 2130969122, 2130969123, 2130969124, 2130969125, 2130969126, 2130969127, 2130969128, 2130969239, 2130969348};
   public static final int[] n2 = new int[]{2130969154, 2130969155, 2130969156, 2130969157, 2130969158, 2130969159, 2130969160};
   public static final int[] o2 = new int[]{16844082, 16844083, 16844095, 16844143, 16844144, 2130969152, 2130969161, 2130969162, 2130969163, 2130969887};
   public static final int[] p2 = new int[]{16843017, 16843264, 2130969165};
   public static final int[] t2 = new int[]{16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
   public static final int[] u2 = new int[]{16843173, 16844052};
   public static final int[] v2 = new int[]{2130968676, 2130968762, 2130968785, 2130968955, 2130968984, 2130969205, 2130969206, 2130969207, 2130969208, 2130969516, 2130969613, 2130969619, 2130969630, 2130969932};
   public static final int[] w2 = new int[]{2130969519, 2130969521, 2130969522, 2130969525};
   public static final int[] x2 = new int[]{16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130968986, 2130969166, 2130969475, 2130969477, 2130969878, 2130969880, 2130969882};
   /**
    * y2 and A2 each have 21 elements and the same first sixteen. y2 then ends with 2130969934 to
    * 2130969938, while A2 ends with 2130969933 to 2130969937, so the same index in that tail gives
    * values that differ by one.
    */
   public static final int[] y2 = new int[]{16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130968986, 2130969166, 2130969475, 2130969477, 2130969880, 2130969882, 2130969934, 2130969935, 2130969936, 2130969937, 2130969938};
   public static final int[] z2 = new int[]{2130968986, 2130969038, 2130969166, 2130969247, 2130969477, 2130969540, 2130969542, 2130969543, 2130969544, 2130969545, 2130969681, 2130969880};
   public static final int[] A2 = new int[]{16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130968986, 2130969166, 2130969475, 2130969477, 2130969880, 2130969882, 2130969933, 2130969934, 2130969935, 2130969936, 2130969937};
   public static final int[] B2 = new int[]{2130969166, 2130969477, 2130969478, 2130969479, 2130969507, 2130969509, 2130969510, 2130969884, 2130969885, 2130969886, 2130969925, 2130969926, 2130969927};
   public static final int[] C2 = new int[]{16842948, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843701, 16843702, 2130968736, 2130968737, 2130968738, 2130968823, 2130968936, 2130968937, 2130969266, 2130969267, 2130969268, 2130969269, 2130969270, 2130969271, 2130969272, 2130969273, 2130969274, 2130969275, 2130969276, 2130969277, 2130969278, 2130969279, 2130969280, 2130969281, 2130969282, 2130969283, 2130969284, 2130969285, 2130969286, 2130969287, 2130969288, 2130969289, 2130969290, 2130969291, 2130969292, 2130969293, 2130969294, 2130969295, 2130969296, 2130969297, 2130969298, 2130969299, 2130969301, 2130969302, 2130969303, 2130969304, 2130969305, 2130969306, 2130969307, 2130969308, 2130969309, 2130969310, 2130969311, 2130969313, 2130969314, 2130969318, 2130969319, 2130969320, 2130969321, 2130969322, 2130969323, 2130969324, 2130969327, 2130969337, 2130969420, 2130969425, 2130969440, 2130969444};
   public static final int[] D2 = new int[]{16842927, 16842948, 16843046, 16843047, 16843048, 2130969026, 2130969031, 2130969432, 2130969670};
   public static final int[] E2 = new int[]{16842931, 16842996, 16842997, 16843137};
   public static final int[] F2 = new int[]{2130969209, 2130969213};
   public static final int[] I2 = new int[]{16843436, 16843437};
   public static final int[] J2 = new int[]{2130968700, 2130968701, 2130968702, 2130968703};
   /**
    * Five consecutive values, 2130969388 to 2130969392, with no gap.
    */
   public static final int[] K2 = new int[]{2130969388, 2130969389, 2130969390, 2130969391, 2130969392};
   public static final int[] L2 = new int[]{16843296};
   public static final int[] N2 = new int[]{16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130968707, 2130968708, 2130968964, 2130969056, 2130969191, 2130969193, 2130969194, 2130969195, 2130969197, 2130969198, 2130969611, 2130969658, 2130969661, 2130969719, 2130969722};
   public static final int[] h3 = new int[]{2130968828, 2130969652, 2130969680};
   public static final int[] l3 = new int[]{16843277, 2130969009, 2130969010, 2130969011, 2130969012, 2130969501, 2130969586, 2130969949, 2130969950, 2130969951};
   public static final int[] u3 = new int[]{16843191, 16843192, 16843193, 16843194, 2130969223, 2130969232, 2130969233, 2130969240, 2130969241, 2130969245};
   public static final int[] F3 = new int[]{16843237, 2130968808, 2130968830, 2130968832, 2130968833, 2130968834, 2130969611, 2130969658, 2130969661, 2130969713, 2130969719, 2130969722};
   /**
    * P3 and S3 hold identical contents but are two distinct objects. o5 holds only their second
    * element, 2130969919.
    */
   public static final int[] P3 = new int[]{2130968803, 2130969919};
   public static final int[] S3 = new int[]{2130968803, 2130969919};
   /**
    * Holds the pair 2130969658 and 2130969661, which also appears inside V, q0, h2, N2, F3, w4, W4
    * and k6.
    */
   public static final int[] V3 = new int[]{2130969658, 2130969661};
   /**
    * Y3 and c4 share their last two elements and differ only in the first: 16843958 here, against
    * 16842804 in c4.
    */
   public static final int[] Y3 = new int[]{16843958, 16844159, 2130969347};
   public static final int[] c4 = new int[]{16842804, 16844159, 2130969347};
   public static final int[] g4 = new int[]{2130968879, 2130969248};
   public static final int[] h4 = new int[]{2130969495, 2130969726, 2130969847};
   public static final int[] l4 = new int[]{16842766, 16842960, 16843156, 16843230, 16843231, 16843232};
   public static final int[] m4 = new int[]{16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234, 16843235, 16843236, 16843237, 16843375, 2130968595, 2130968615, 2130968617, 2130968675, 2130968940, 2130969197, 2130969198, 2130969505, 2130969665, 2130969865};
   public static final int[] n4 = new int[]{16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130969568, 2130969723};
   /**
    * Six consecutive values, 2130969445 to 2130969450.
    */
   public static final int[] o4 = new int[]{2130969445, 2130969446, 2130969447, 2130969448, 2130969449, 2130969450};
   public static final int[] p4 = new int[]{2130968678, 2130968679, 2130969038, 2130969474, 2130969476, 2130969540, 2130969577, 2130969578, 2130969579, 2130969880};
   public static final int[] q4 = new int[]{2130969508, 2130969511};
   public static final int[] r4 = new int[]{2130968682, 2130968985, 2130969257, 2130969452, 2130969475, 2130969672};
   public static final int[] s4 = new int[]{2130969013, 2130969258};
   public static final int[] t4 = new int[]{2130969778, 2130969779, 2130969780};
   public static final int[] u4 = new int[]{2130968707, 2130969056, 2130969222, 2130969227, 2130969228, 2130969231, 2130969243, 2130969244, 2130969245, 2130969253, 2130969433};
   public static final int[] v4 = new int[]{2130969173, 2130969434};
   public static final int[] w4 = new int[]{16842964, 16842973, 16843039, 2130969056, 2130969173, 2130969222, 2130969224, 2130969226, 2130969227, 2130969228, 2130969229, 2130969232, 2130969233, 2130969234, 2130969235, 2130969236, 2130969237, 2130969238, 2130969242, 2130969245, 2130969433, 2130969658, 2130969661};
   public static final int[] x4 = new int[]{2130968876, 2130969776};
   public static final int[] y4 = new int[]{2130968688, 2130969033, 2130969035, 2130969036, 2130969345, 2130969416, 2130969424, 2130969480, 2130969499, 2130969513, 2130969612, 2130969696, 2130969697, 2130969698, 2130969699, 2130969700, 2130969866, 2130969867, 2130969868};
   public static final int[] z4 = new int[]{16843126, 16843465, 2130969515};
   public static final int[] A4 = new int[]{2130969710};
   public static final int[] B4 = new int[]{16842972, 16843551, 2130969300, 2130969475, 2130969930};
   public static final int[] C4 = new int[]{2130969411};
   public static final int[] E4 = new int[]{2130969442, 2130969920};
   public static final int[] F4 = new int[]{2130969518, 2130969524};
   public static final int[] G4 = new int[]{16842948, 16842987, 16842993, 2130969113, 2130969114, 2130969115, 2130969116, 2130969117, 2130969259, 2130969604, 2130969687, 2130969702};
   public static final int[] H4 = new int[]{2130969219};
   public static final int[] I4 = new int[]{2130968758};
   public static final int[] K4 = new int[]{16842970, 16843039, 16843296, 16843364, 2130968881, 2130968932, 2130969015, 2130969169, 2130969199, 2130969256, 2130969580, 2130969581, 2130969636, 2130969637, 2130969724, 2130969733, 2130969931};
   /**
    * Ten ascending values running from 2130968959 to 2130968969. Only 2130968964 is left out of
    * that span, and it appears instead in N2.
    */
   public static final int[] L4 = new int[]{2130968959, 2130968960, 2130968961, 2130968962, 2130968963, 2130968965, 2130968966, 2130968967, 2130968968, 2130968969};
   public static final int[] W4 = new int[]{2130968947, 2130968948, 2130968949, 2130968950, 2130968951, 2130968952, 2130968953, 2130969658, 2130969661, 2130969719, 2130969722};
   public static final int[] X4 = new int[]{16842766, 16842788, 16843078, 16843486, 16843487, 2130969171, 2130969172, 2130969251, 2130969252, 2130969829, 2130969830, 2130969831, 2130969832, 2130969833, 2130969837, 2130969838, 2130969839, 2130969843, 2130969870, 2130969871, 2130969872, 2130969874};
   public static final int[] Y4 = new int[]{2130969684, 2130969685, 2130969686};
   public static final int[] Z4 = new int[]{16843039, 2130968616, 2130968680, 2130968704, 2130968707, 2130968708, 2130969056, 2130969417};
   public static final int[] i5 = new int[]{16842930, 16843126, 16843131, 16843362, 2130969563};
   public static final int[] j5 = new int[]{16842960, 2130968938};
   /**
    * The same contents as h, held in a separate instance; see h for how equality and writes behave
    * between the two.
    */
   public static final int[] k5 = new int[]{16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
   /**
    * A one-element array holding the value that also starts j.
    */
   public static final int[] l5 = new int[]{16843161};
   public static final int[] m5 = new int[]{2130969016};
   public static final int[] n5 = new int[]{16843044, 16843045, 16843074, 2130969673, 2130969695, 2130969735, 2130969736, 2130969738, 2130969834, 2130969835, 2130969836, 2130969869, 2130969876, 2130969877};
   public static final int[] o5 = new int[]{2130969919};
   public static final int[] p5 = new int[]{16842754, 16842994, 16843087};
   /**
    * Twenty-six values: 2130969739 to 2130969761 without a gap, then 2130969763 to 2130969765.
    * Only 2130969762 is missing, so from position 23 onward an element is its position plus
    * 2130969740, one more than the 2130969739 offset that holds before it.
    */
   public static final int[] t5 = new int[]{2130969739, 2130969740, 2130969741, 2130969742, 2130969743, 2130969744, 2130969745, 2130969746, 2130969747, 2130969748, 2130969749, 2130969750, 2130969751, 2130969752, 2130969753, 2130969754, 2130969755, 2130969756, 2130969757, 2130969758, 2130969759, 2130969760, 2130969761, 2130969763, 2130969764, 2130969765};
   public static final int[] U5 = new int[]{16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107, 16843108, 16843692, 16844165, 2130969153, 2130969162, 2130969782, 2130969816};
   public static final int[] i6 = new int[]{2130969814};
   /**
    * Sixty-five elements, so indexes 0 through 64 are all in range, including v7 at 64. It holds
    * several runs of consecutive upper-range values and ends with 2130969730 to 2130969732.
    */
   public static final int[] k6 = new int[]{16842766, 16842906, 16843039, 16843071, 16843088, 2130968774, 2130968775, 2130968776, 2130968777, 2130968778, 2130968779, 2130968780, 2130968781, 2130968782, 2130968783, 2130968784, 2130968970, 2130968971, 2130968972, 2130968973, 2130968974, 2130968975, 2130969064, 2130969065, 2130969066, 2130969067, 2130969068, 2130969069, 2130969074, 2130969075, 2130969076, 2130969077, 2130969078, 2130969079, 2130969080, 2130969084, 2130969175, 2130969176, 2130969177, 2130969178, 2130969183, 2130969184, 2130969185, 2130969186, 2130969535, 2130969536, 2130969537, 2130969538, 2130969539, 2130969551, 2130969552, 2130969553, 2130969565, 2130969566, 2130969567, 2130969658, 2130969661, 2130969705, 2130969706, 2130969707, 2130969708, 2130969709, 2130969730, 2130969731, 2130969732};
   public static final int[] w7 = new int[]{16842804, 2130969070, 2130969071};
   public static final int[] A7 = new int[]{16842927, 16843072, 2130968797, 2130968889, 2130968890, 2130968941, 2130968942, 2130968943, 2130968944, 2130968945, 2130968946, 2130969366, 2130969367, 2130969418, 2130969433, 2130969493, 2130969494, 2130969563, 2130969725, 2130969727, 2130969728, 2130969846, 2130969850, 2130969851, 2130969852, 2130969853, 2130969854, 2130969855, 2130969856, 2130969857};
   public static final int[] B7 = new int[]{16842804, 16842965, 16842998, 16843071, 16843072, 16843087, 2130968707};
   public static final int[] C7 = new int[]{16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130969878};
   public static final int[] D7 = new int[]{16842960, 2130968695, 2130968934, 2130968935, 2130969052, 2130969258, 2130969472, 2130969540, 2130969703, 2130969879, 2130969881};
   public static final int[] E7 = new int[]{2130968938, 2130969597, 2130969598, 2130969599, 2130969600};
   public static final int[] F7 = new int[]{16842752, 16842970, 2130969520, 2130969523, 2130969826};
   public static final int[] G7 = new int[]{16842964, 2130968707, 2130968708};
   /**
    * A one-element array whose value, 16842948, is also the first element of V1, W1, Y1, C2 and
    * G4.
    */
   public static final int[] H7 = new int[]{16842948};
   public static final int[] I7 = new int[]{16842960, 16842994, 16842995};

   /**
    * Being the only constructor and private, it keeps code outside this class from creating
    * instances; nothing inside the class calls it.
    */
   private R$styleable() {
   }
}
