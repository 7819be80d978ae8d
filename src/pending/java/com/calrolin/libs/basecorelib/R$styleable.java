/*
 * Declares constant int arrays of attribute ids and nothing else, and the private constructor
 * keeps the class from being instantiated. Inside every array the ids strictly rise, with no
 * repeats, which agrees with framework-first order because each framework id here is smaller than
 * each app id. Many ids appear in more than one array, so changing an id means finding every array
 * that holds it. final fixes only each field's reference: elements can still be written, and all
 * readers share the same array instance.
 */
package com.calrolin.libs.basecorelib;

/**
 * Styleable attribute id arrays: framework attribute ids (0x0101xxxx) first, then app attribute ids.
 */
public final class R$styleable {
    /**
     * Only app ids, 29 of them. Inserting an entry shifts the position of every later entry, so
     * any code that reads this array by index would have to change along with it.
     */
    public static final int[] longAppAttrs = {
            2130968697, 2130968705, 2130968706, 2130968941, 2130968942, 2130968943, 2130968944,
            2130968945, 2130968946, 2130968993, 2130969025, 2130969026, 2130969056, 2130969174, 2130969181, 2130969187,
            2130969188, 2130969191, 2130969210, 2130969230, 2130969366, 2130969496, 2130969563, 2130969575, 2130969576,
            2130969725, 2130969729, 2130969846, 2130969858
    };
    /**
     * A single framework id, which also opens anotherFourFrameworkAttrs.
     */
    public static final int[] singleFrameworkAttr = {
            16842931
    };
    public static final int[] anotherSingleFrameworkAttr = {
            16843071
    };
    /**
     * A zero-length array that is a separate object from anotherEmptyAttrs, so an identity
     * comparison between the two is false even though both are empty.
     */
    public static final int[] emptyAttrs = new int[0];
    /**
     * Five of its six ids also appear in longAppAttrs; only 2130968888 does not.
     */
    public static final int[] shortAppAttrs = {
            2130968697, 2130968705, 2130968888, 2130969174, 2130969729, 2130969858
    };
    public static final int[] appAttrPair = {
            2130969082, 2130969218
    };
    /**
     * One framework id followed by seven app ids. 16842994 also appears in
     * anotherThreeFrameworkAttrs.
     */
    public static final int[] frameworkLedAppAttrs = {
            16842994, 2130968798, 2130968799, 2130969355, 2130969356, 2130969490, 2130969674,
            2130969678
    };
    /**
     * Holds the same six ids as duplicateSixFrameworkAttrs but is a separate array, so editing one
     * leaves the other as it was.
     */
    public static final int[] sixFrameworkAttrs = {
            16843036, 16843156, 16843157, 16843158, 16843532, 16843533
    };
    /**
     * 16843161 is also the first entry of fourFrameworkAttrs and the only entry of
     * thirdSingleFrameworkAttr.
     */
    public static final int[] frameworkAttrPair = {
            16842960, 16843161
    };
    public static final int[] fourFrameworkAttrs = {
            16843161, 16843849, 16843850, 16843851
    };
    public static final int[] anotherEmptyAttrs = new int[0];
    public static final int[] frameworkPlusThreeAppAttrs = {
            16843033, 2130969701, 2130969844, 2130969845
    };
    public static final int[] secondFrameworkPlusThreeAppAttrs = {
            16843074, 2130969840, 2130969841, 2130969842
    };
    public static final int[] sevenFrameworkAttrs = {
            16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667
    };
    /**
     * Opens with 16842804, the same framework id that leads sevenFrameworkAttrs. Its app ids
     * 2130969153, 2130969162, 2130969782 and 2130969816 also make up the app part of
     * twelveFrameworkFourAppAttrs.
     */
    public static final int[] frameworkPlusManyAppAttrs = {
            16842804, 2130968690, 2130968691, 2130968692, 2130968693, 2130968694, 2130969039,
            2130969040, 2130969041, 2130969042, 2130969044, 2130969045, 2130969046, 2130969047, 2130969059, 2130969120,
            2130969153, 2130969162, 2130969254, 2130969347, 2130969782, 2130969816
    };
    /**
     * The largest array: two framework ids, then app ids in rising order. The values are not
     * contiguous, e.g. 2130968594 is followed by 2130968596, so an id's position cannot be worked
     * out from its value.
     */
    public static final int[] largestMixedAttrs = {
            16842839, 16842926, 2130968582, 2130968583, 2130968584, 2130968585, 2130968586,
            2130968587, 2130968588, 2130968589, 2130968590, 2130968591, 2130968592, 2130968593, 2130968594, 2130968596,
            2130968597, 2130968598, 2130968599, 2130968600, 2130968601, 2130968602, 2130968603, 2130968604, 2130968605,
            2130968606, 2130968607, 2130968608, 2130968609, 2130968610, 2130968611, 2130968612, 2130968613, 2130968614,
            2130968619, 2130968666, 2130968667, 2130968668, 2130968669, 2130968689, 2130968766, 2130968791, 2130968792,
            2130968793, 2130968794, 2130968795, 2130968801, 2130968802, 2130968827, 2130968836, 2130968896, 2130968897,
            2130968898, 2130968899, 2130968900, 2130968901, 2130968902, 2130968909, 2130968910, 2130968917, 2130968956,
            2130969021, 2130969022, 2130969023, 2130969030, 2130969032, 2130969050, 2130969051, 2130969053, 2130969054,
            2130969055, 2130969187, 2130969204, 2130969351, 2130969352, 2130969353, 2130969354, 2130969357, 2130969358,
            2130969359, 2130969360, 2130969361, 2130969362, 2130969363, 2130969364, 2130969365, 2130969532, 2130969533,
            2130969534, 2130969562, 2130969564, 2130969584, 2130969587, 2130969588, 2130969589, 2130969638, 2130969641,
            2130969642, 2130969643, 2130969689, 2130969690, 2130969737, 2130969793, 2130969795, 2130969796, 2130969797,
            2130969799, 2130969800, 2130969801, 2130969802, 2130969810, 2130969811, 2130969860, 2130969861, 2130969862,
            2130969863, 2130969923, 2130969939, 2130969940, 2130969941, 2130969942, 2130969943, 2130969944, 2130969945,
            2130969946, 2130969947, 2130969948
    };
    public static final int[] singleAppAttr = {
            2130968673
    };
    public static final int[] anotherAppAttrPair = {
            2130969582, 2130969663
    };
    public static final int[] thirdFrameworkPlusThreeAppAttrs = {
            16843016, 2130968824, 2130968825, 2130968826
    };
    public static final int[] threeFrameworkTwoAppAttrs = {
            16843173, 16843551, 16844359, 2130968674, 2130969250
    };
    public static final int[] fourthFrameworkPlusThreeAppAttrs = {
            16843015, 2130968796, 2130968803, 2130968804
    };
    public static final int[] eightAppAttrs = {
            2130968685, 2130968686, 2130968735, 2130968895, 2130969043, 2130969167, 2130969688,
            2130969828
    };
    public static final int[] sevenAppAttrs = {
            2130969154, 2130969155, 2130969156, 2130969157, 2130969158, 2130969159, 2130969160
    };
    public static final int[] fiveFrameworkFiveAppAttrs = {
            16844082, 16844083, 16844095, 16844143, 16844144, 2130969152, 2130969161, 2130969162,
            2130969163, 2130969887
    };
    public static final int[] threeFrameworkAttrs = {
            16842755, 16842960, 16842961
    };
    /**
     * Equals threeFrameworkAttrs with its middle id 16842960 removed.
     */
    public static final int[] anotherFrameworkAttrPair = {
            16842755, 16842961
    };
    public static final int[] twelveFrameworkAttrs = {
            16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275,
            16844048, 16844049, 16844050, 16844051
    };
    public static final int[] thirdFrameworkAttrPair = {
            16843173, 16844052
    };
    public static final int[] fiveFrameworkFourAppAttrs = {
            16842927, 16842948, 16843046, 16843047, 16843048, 2130969026, 2130969031, 2130969432,
            2130969670
    };
    public static final int[] anotherFourFrameworkAttrs = {
            16842931, 16842996, 16842997, 16843137
    };
    public static final int[] fourthFrameworkAttrPair = {
            16843436, 16843437
    };
    /**
     * Shares its first five ids with thirteenFrameworkTenAppAttrs. Its last id, 16843232, is not
     * in that array.
     */
    public static final int[] anotherSixFrameworkAttrs = {
            16842766, 16842960, 16843156, 16843230, 16843231, 16843232
    };
    public static final int[] thirteenFrameworkTenAppAttrs = {
            16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233,
            16843234, 16843235, 16843236, 16843237, 16843375, 2130968595, 2130968615, 2130968617, 2130968675,
            2130968940, 2130969197, 2130969198, 2130969505, 2130969665, 2130969865
    };
    public static final int[] sevenFrameworkTwoAppAttrs = {
            16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130969568,
            2130969723
    };
    public static final int[] twoFrameworkOneAppAttrs = {
            16843126, 16843465, 2130969515
    };
    public static final int[] anotherSingleAppAttr = {
            2130969710
    };
    public static final int[] thirdAppAttrPair = {
            2130969518, 2130969524
    };
    public static final int[] fourFrameworkThirteenAppAttrs = {
            16842970, 16843039, 16843296, 16843364, 2130968881, 2130968932, 2130969015,
            2130969169, 2130969199, 2130969256, 2130969580, 2130969581, 2130969636, 2130969637, 2130969724, 2130969733,
            2130969931
    };
    /**
     * 16843126 also appears in twoFrameworkOneAppAttrs, and 2130969563 also appears in
     * longAppAttrs and twoFrameworkManyAppAttrs.
     */
    public static final int[] fourFrameworkOneAppAttrs = {
            16842930, 16843126, 16843131, 16843362, 2130969563
    };
    /**
     * Repeats sixFrameworkAttrs value for value, so a change meant for both has to be made in
     * each.
     */
    public static final int[] duplicateSixFrameworkAttrs = {
            16843036, 16843156, 16843157, 16843158, 16843532, 16843533
    };
    public static final int[] thirdSingleFrameworkAttr = {
            16843161
    };
    public static final int[] threeFrameworkElevenAppAttrs = {
            16843044, 16843045, 16843074, 2130969673, 2130969695, 2130969735, 2130969736,
            2130969738, 2130969834, 2130969835, 2130969836, 2130969869, 2130969876, 2130969877
    };
    public static final int[] twelveFrameworkFourAppAttrs = {
            16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106,
            16843107, 16843108, 16843692, 16844165, 2130969153, 2130969162, 2130969782, 2130969816
    };
    /**
     * Its app ids 2130968941 through 2130968946 also appear, in the same order, in longAppAttrs.
     */
    public static final int[] twoFrameworkManyAppAttrs = {
            16842927, 16843072, 2130968797, 2130968889, 2130968890, 2130968941, 2130968942,
            2130968943, 2130968944, 2130968945, 2130968946, 2130969366, 2130969367, 2130969418, 2130969433, 2130969493,
            2130969494, 2130969563, 2130969725, 2130969727, 2130969728, 2130969846, 2130969850, 2130969851, 2130969852,
            2130969853, 2130969854, 2130969855, 2130969856, 2130969857
    };
    public static final int[] twoFrameworkThreeAppAttrs = {
            16842752, 16842970, 2130969520, 2130969523, 2130969826
    };
    public static final int[] oneFrameworkTwoAppAttrs = {
            16842964, 2130968707, 2130968708
    };
    /**
     * 16842960 also appears in threeFrameworkAttrs, frameworkAttrPair and others, and 16842994
     * also appears in frameworkLedAppAttrs.
     */
    public static final int[] anotherThreeFrameworkAttrs = {
            16842960, 16842994, 16842995
    };

    private R$styleable() {
    }
}
