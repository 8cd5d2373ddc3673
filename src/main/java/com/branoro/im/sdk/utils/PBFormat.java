/*
 * Renders a protobuf message or unknown field set as text framed by separator lines for logging;
 * both overloads build the same layout: newline, a short rule, newline, TextFormat output, then a
 * longer rule.
 */
package com.branoro.im.sdk.utils;

import com.google.protobuf.MessageOrBuilder;
import com.google.protobuf.TextFormat;
import com.google.protobuf.UnknownFieldSet;

/**
 * 格式化工具类
 * 
 */
public class PBFormat {
	/**
	 * pb可读格式化
	 */
	public static String format(UnknownFieldSet thisMsg) {
		StringBuilder sbBuilder = new StringBuilder();
		sbBuilder.append("\n");
		sbBuilder.append("===========");
		sbBuilder.append("\n");
		sbBuilder.append(TextFormat.printToString(thisMsg));
		sbBuilder.append("==============");
		return sbBuilder.toString();
	}

	/**
	 * pb可读格式化
	 */
	public static String format(MessageOrBuilder thisMsg) {
		StringBuilder sbBuilder = new StringBuilder();
		sbBuilder.append("\n");
		sbBuilder.append("===========");
		sbBuilder.append("\n");
		sbBuilder.append(TextFormat.printToString(thisMsg));
		sbBuilder.append("==============");
		return sbBuilder.toString();
	}
}
