/*
 * Declares the intent extra keys for the conversion type and the file filter type, plus four int
 * codes, one per conversion direction, that callers put under the conversion key.
 */
package com.tordatia.scan.view.sonview.home.merge;

import com.tordatia.scan.view.main.activity.BaseActivity;

/**
 * 文档转换：本部分只启动此页面，页面本身的功能不在这部分代码中
 */
public class WordMergeActivity extends BaseActivity {
    public static String PARAM_FILE_CONVRT_TYPE = "file_convert_type";
    public static String PARAM_FILE_FILTER_TYPE = "file_filter_type";
    public static int VALUE_PIC_PDF = 1;    // 图片转PDF
    public static int VALUE_WORD_PIC = 2;   // Word转图片
    public static int VALUE_WORD_PDF = 3;   // Word转PDF
    public static int VALUE_PDF_WORD = 4;   // PDF转Word
}
