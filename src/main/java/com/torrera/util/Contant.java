package com.torrera.util;

/** Constants shared by the screens: the text colours (as colour values) and the path of the apk being installed. */
public class Contant {
	/** 分割线颜色（浅灰），同 R.color.text_color1 */
	public static final int TEXT_COLOR1 = 0xffe5e5e5;
	/** 未选中文字颜色（灰），同 R.color.text_color2 */
	public static final int TEXT_COLOR2 = 0xff666666;
	/** 主题色：选中的文字、线条和状态栏（橙），同 R.color.text_color4 */
	public static final int TEXT_COLOR4 = 0xffff8a00;
	/** 按钮上的文字颜色（白），同 R.color.text_color8 */
	public static final int TEXT_COLOR8 = 0xffffffff;

	/**
	 * Path of the apk file handed to the installer; DownManager deletes it once the package is
	 * installed (if set to delete packages). "" when there is none.
	 */
	public static String INSTALPATH = "";
}
