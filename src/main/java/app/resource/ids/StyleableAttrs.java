/*
 * Holds attribute id arrays and named positions into them for styled attribute lookup, where each
 * value is read back by its position in the array passed in. Each array is in ascending numeric
 * order. Each index constant is bound to its array's layout, so inserting or removing an entry
 * shifts every later position, and the constants after it must move with it. Several arrays share
 * ids, so the same id can sit at different positions in different arrays.
 */
package app.resource.ids;

/**
 * <p>Attribute arrays and the indices into them used for styled attribute lookup.</p>
 */
@SuppressWarnings({"unused", "WeakerAccess"})
public final class StyleableAttrs {

    // ====== COLORS ===========================================================================

    // ==> Ids
    public static final int colorAttrs[] = new int[]{
            16843247,
            16843248,
            16843249,
            2130968935,
            2130969515,
            2130969516
    };
    // ==> Indices
    public static final int colorIndex0 = 0;
    // The six colorAttrs ids also appear in shapeAttrs at positions 0, 1, 2, 5, 6 and 7. So
    // colorIndex3 and shapeIndex5 pick the same id, while shapeIndex3 picks a different one.
    public static final int colorIndex1 = 1;
    public static final int colorIndex2 = 2;
    public static final int colorIndex3 = 3;
    public static final int colorIndex4 = 4;
    public static final int colorIndex5 = 5;

    // ====== SIZE ==============================================================================

    // ==> Ids
    public static final int sizeAttrs[] = new int[]{
            16843250,
            16843251,
            16843252,
            16843253,
            16843254,
            16843255,
            2130968927,
            2130968928,
            2130968929,
            2130968933,
            2130969317,
            2130969370
    };
    // ==> Indices
    public static final int sizeIndex0 = 0;
    // The twelve sizeAttrs ids are matched one to one by sizeIndex0 through sizeIndex11, each
    // constant equal to its position.
    public static final int sizeIndex1 = 1;
    public static final int sizeIndex2 = 2;
    public static final int sizeIndex3 = 3;
    public static final int sizeIndex4 = 4;
    public static final int sizeIndex5 = 5;
    public static final int sizeIndex6 = 6;
    public static final int sizeIndex7 = 7;
    public static final int sizeIndex8 = 8;
    public static final int sizeIndex9 = 9;
    public static final int sizeIndex10 = 10;
    // sizeIndex11 is the last valid position; any larger index would read past the twelve entries.
    public static final int sizeIndex11 = 11;

    // ====== FONT ==============================================================================

    // ==> Ids
    public static final int fontAttrs[] = new int[]{
            2130969682
    };
    // ==> Indices
    public static final int fontIndex0 = 0;

    // ====== PADDING ==============================================================================

    // ==> Ids
    public static final int paddingAttrs[] = new int[]{
            16842930,
            16843256,
            2130968979,
            2130968980,
            2130969682
    };
    // ==> Indices
    public static final int paddingIndex0 = 0;
    // paddingAttrs has five entries, indexed 0 to 4 by these constants.
    public static final int paddingIndex1 = 1;
    public static final int paddingIndex2 = 2;
    public static final int paddingIndex3 = 3;
    // paddingAttrs ends with the same id that makes up the whole of fontAttrs, so paddingIndex4
    // and fontIndex0 read the same attribute from different arrays.
    public static final int paddingIndex4 = 4;

    // ====== CORNER ==============================================================================

    // ==> Ids
    public static final int cornerAttrs[] = new int[]{
            16842930,
            16843256,
            2130968979,
            2130968980
    };
    // ==> Indices
    public static final int cornerIndex0 = 0;
    // cornerAttrs repeats the first four paddingAttrs ids in order, so cornerIndex0 to
    // cornerIndex3 line up one to one with paddingIndex0 to paddingIndex3.
    public static final int cornerIndex1 = 1;
    public static final int cornerIndex2 = 2;
    public static final int cornerIndex3 = 3;

    // ====== THEME ==============================================================================

    // ==> Ids
    public static final int themeAttrs[] = new int[]{
            16842754,
            16842765,
            16842766,
            16842994,
            16843233,
            16843238,
            16843240,
            16843241,
            16843242,
            16843243,
            16843244,
            16843245,
            16843246,
            16843491,
            16844124,
            16844129,
            2130968623,
            2130968625,
            2130968920,
            2130968924,
            2130968967,
            2130968969,
            2130969050,
            2130969078,
            2130969084,
            2130969104,
            2130969130,
            2130969142,
            2130969328,
            2130969357,
            2130969429,
            2130969439,
            2130969467,
            2130969514,
            2130969630,
            2130969724
    };
    // ==> Indices
    public static final int themeIndex0 = 0;
    // The theme constants run in array order with no gaps, so each one equals the position of its
    // entry.
    public static final int themeIndex1 = 1;
    public static final int themeIndex2 = 2;
    public static final int themeIndex3 = 3;
    public static final int themeIndex4 = 4;
    public static final int themeIndex5 = 5;
    public static final int themeIndex6 = 6;
    public static final int themeIndex7 = 7;
    public static final int themeIndex8 = 8;
    public static final int themeIndex9 = 9;
    public static final int themeIndex10 = 10;
    public static final int themeIndex11 = 11;
    public static final int themeIndex12 = 12;
    public static final int themeIndex13 = 13;
    public static final int themeIndex14 = 14;
    public static final int themeIndex15 = 15;
    public static final int themeIndex16 = 16;
    public static final int themeIndex17 = 17;
    public static final int themeIndex18 = 18;
    public static final int themeIndex19 = 19;
    public static final int themeIndex20 = 20;
    public static final int themeIndex21 = 21;
    public static final int themeIndex22 = 22;
    public static final int themeIndex23 = 23;
    public static final int themeIndex24 = 24;
    public static final int themeIndex25 = 25;
    public static final int themeIndex26 = 26;
    public static final int themeIndex27 = 27;
    public static final int themeIndex28 = 28;
    public static final int themeIndex29 = 29;
    public static final int themeIndex30 = 30;
    public static final int themeIndex31 = 31;
    public static final int themeIndex32 = 32;
    public static final int themeIndex33 = 33;
    public static final int themeIndex34 = 34;
    // themeAttrs has thirty-six entries, so themeIndex35 is the last valid position.
    public static final int themeIndex35 = 35;

    // ====== STROKE ==============================================================================

    // ==> Ids
    public static final int strokeAttrs[] = new int[]{
            16843239,
            2130969100,
            2130969329
    };
    // ==> Indices
    public static final int strokeIndex1 = 1;
    // strokeAttrs has three entries, and these constants select its second and third, positions 1
    // and 2.
    public static final int strokeIndex2 = 2;

    // ====== TOOLBAR ==============================================================================

    // ==> Ids
    public static final int toolbarAttrs[] = new int[]{
            16843039,
            16843040,
            2130969267,
            2130969271
    };
    // ==> Indices
    public static final int toolbarIndex2 = 2;
    // toolbarIndex2 and toolbarIndex3 select the last two of toolbarAttrs' four entries.
    public static final int toolbarIndex3 = 3;

    // ====== TEXT ==============================================================================

    // ==> Ids
    public static final int textAttrs[] = new int[]{
            16842994,
            16843062,
            2130968618,
            2130969290,
            2130969426,
            2130969448,
            2130969679
    };
    // ==> Indices
    public static final int textIndex1 = 1;
    // textAttrs has seven entries; textIndex1 to textIndex6 select positions 1 through 6, which
    // includes the last one.
    public static final int textIndex2 = 2;
    public static final int textIndex3 = 3;
    public static final int textIndex4 = 4;
    public static final int textIndex5 = 5;
    public static final int textIndex6 = 6;

    // ====== SHAPE  ==============================================================================

    // ==> Ids
    public static final int shapeAttrs[] = new int[]{
            16843247,
            16843248,
            16843249,
            16843627,
            16843628,
            2130968935,
            2130969515,
            2130969516,
            2130969535,
            2130969536
    };
    // ==> Indices
    public static final int shapeIndex0 = 0;
    // shapeAttrs has ten entries, covered by shapeIndex0 to shapeIndex9.
    public static final int shapeIndex1 = 1;
    public static final int shapeIndex2 = 2;
    public static final int shapeIndex3 = 3;
    public static final int shapeIndex4 = 4;
    public static final int shapeIndex5 = 5;
    public static final int shapeIndex6 = 6;
    public static final int shapeIndex7 = 7;
    public static final int shapeIndex8 = 8;
    public static final int shapeIndex9 = 9;

    // ====== INPUT  ==============================================================================

    // ==> Ids
    public static final int inputAttrs[] = new int[]{
            16843247,
            16843248,
            16843249,
            16843627,
            16843628,
            2130968935,
            2130969515,
            2130969516,
            2130969535,
            2130969536
    };
    // ==> Indices
    public static final int inputIndex0 = 0;
    // inputAttrs holds the same ten ids as shapeAttrs in the same order, so each inputIndexN reads
    // the same attribute as shapeIndexN. Changing one array without the other makes them diverge.
    public static final int inputIndex1 = 1;
    public static final int inputIndex2 = 2;
    public static final int inputIndex3 = 3;
    public static final int inputIndex4 = 4;
    public static final int inputIndex5 = 5;
    public static final int inputIndex6 = 6;
    public static final int inputIndex7 = 7;
    public static final int inputIndex8 = 8;
    // inputIndex9 is the last valid position; index 10 would fall outside the ten-entry array.
    public static final int inputIndex9 = 9;
}
