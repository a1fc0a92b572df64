/*
 * Kinds of element on a photo page: page-number footer, body image, and body title text.
 */
package com.zalrito.SYLATO_Phone.view.photo.list;

public enum PageItemType {
	isPageNumText,
	isPageBodyImage,
	isPageBodyText
}
