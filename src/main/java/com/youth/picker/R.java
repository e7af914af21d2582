package com.youth.picker;

public final class R {
  private R() {}

  public static final class anim {
    private anim() {}

    public static final int slide_in_from_bottom = 0x7f010038;
    public static final int slide_out_to_bottom = 0x7f010039;
  }

  public static final class color {
    private color() {}

    public static final int picker_border_color = 0x7f0500ca;
    public static final int picker_select_text_color = 0x7f0500cb;
    public static final int picker_text_color = 0x7f0500cc;
    public static final int picker_title_text_color = 0x7f0500cd;
  }

  public static final class drawable {
    private drawable() {}

    public static final int picker_close = 0x7f070182;
    public static final int tab_indicator = 0x7f0701dd;
    public static final int tab_indicator_selector = 0x7f0701de;
    public static final int text_selecter = 0x7f0701e4;
    public static final int white_background = 0x7f070203;
  }

  public static final class id {
    private id() {}

    public static final int data_text = 0x7f080117;
    public static final int empty_data_hints = 0x7f080142;
    public static final int groupSelect = 0x7f08017a;
    public static final int mTextFirst = 0x7f0801e3;
    public static final int mTextFourth = 0x7f0801e4;
    public static final int mTextSecond = 0x7f0801e5;
    public static final int mTextThird = 0x7f0801e6;
    public static final int pickerConfirm = 0x7f080265;
    public static final int pickerList = 0x7f080266;
    public static final int pickerTitleName = 0x7f080267;
    public static final int picker_list_empty_data = 0x7f080268;
  }

  public static final class layout {
    private layout() {}

    public static final int data_textview = 0x7f0b0092;
    public static final int picker_view = 0x7f0b011e;
  }

  public static final class string {
    private string() {}

    public static final int text_no_song = 0x7f1000bf;
  }

  public static final class style {
    private style() {}

    public static final int AnimBottom = 0x7f110002;
  }
}
