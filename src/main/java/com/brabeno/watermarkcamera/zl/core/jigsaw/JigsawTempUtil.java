/*
 * Maps a photo count and a template index to a layout resource, using the same pairing the
 * thumbnail adapter shows.
 */
package com.brabeno.watermarkcamera.zl.core.jigsaw;

import android.util.SparseArray;

import com.brabeno.watermarkcamera.R;

/**
 * 模板布局的资源id工具类
 */
public class JigsawTempUtil {

    /**
     * Keys are the template positions 0 to 3 here and 0 to 8 in the three-photo table, matching
     * the adapter's thumbnail lists.
     */
    private static final SparseArray<Integer> TWO_TEMP_LIST = new SparseArray<>(4);
    private static final SparseArray<Integer> THREE_TEMP_LIST = new SparseArray<>(9);

    static {
        TWO_TEMP_LIST.put(0, R.layout.jigsaw_temp2_1);
        TWO_TEMP_LIST.put(1, R.layout.jigsaw_temp2_2);
        TWO_TEMP_LIST.put(2, R.layout.jigsaw_temp2_3);
        TWO_TEMP_LIST.put(3, R.layout.jigsaw_temp2_4);

        THREE_TEMP_LIST.put(0, R.layout.jigsaw_temp3_1);
        THREE_TEMP_LIST.put(1, R.layout.jigsaw_temp3_2);
        THREE_TEMP_LIST.put(2, R.layout.jigsaw_temp3_3);
        THREE_TEMP_LIST.put(3, R.layout.jigsaw_temp3_4);
        THREE_TEMP_LIST.put(4, R.layout.jigsaw_temp3_5);
        THREE_TEMP_LIST.put(5, R.layout.jigsaw_temp3_6);
        THREE_TEMP_LIST.put(6, R.layout.jigsaw_temp3_7);
        THREE_TEMP_LIST.put(7, R.layout.jigsaw_temp3_8);
        THREE_TEMP_LIST.put(8, R.layout.jigsaw_temp3_9);
    }

    /**
     * Counts below 3 read the two-photo table. position must be a key present in the chosen table;
     * for example, (3, 4) gives jigsaw_temp3_5.
     */
    public static int getLayoutRes(int imageSize, int position) {
        return imageSize < 3 ? TWO_TEMP_LIST.get(position) : THREE_TEMP_LIST.get(position);
    }


}
