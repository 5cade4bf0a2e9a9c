/*
 * Maps AWT fonts to PDF base fonts during export. When the static defaultFont is set, any font
 * that is not registered with the inherited DefaultFontMapper is mapped to that one font.
 * Otherwise the inherited mapping applies.
 */
package com.fr.report.io.pdf;

import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.DefaultFontMapper;

import java.awt.Font;

/**
 * PDF导出时的字体映射: 已注册的字体按注册的映射, 其余字体用默认字体(如中文字体)
 */
public class MyFontMapper extends DefaultFontMapper {

	/**
	 * 未注册字体使用的默认字体, 为null时使用父类的映射
	 */
	public static BaseFont defaultFont = null;

	public MyFontMapper() {
	}

	public BaseFont awtToPdf(Font font) {
		if (defaultFont != null && !isRegistered(font)) {
			return defaultFont;
		}
		return super.awtToPdf(font);
	}

	/**
	 * A font counts as registered if either its font name or its family is a key in the inherited
	 * mapper map or the inherited alias map.
	 */
	private boolean isRegistered(Font font) {
		String name = font.getFontName();
		String family = font.getFamily();
		return getMapper().containsKey(name) || getMapper().containsKey(family)
				|| getAliases().containsKey(name) || getAliases().containsKey(family);
	}
}
