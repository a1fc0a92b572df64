/*
 * Computes title text sizes for article list items from the item kind, a template number, a width
 * type and the title's character count. Each public method returns 0 when the title is null.
 * Otherwise it picks a base size from ArticleListScreenAdapterConstant and, in most branches, adds
 * or subtracts a device-scaled amount from computeTextSize. computeTextSize reads the shared
 * AppConfig.scale and AppConfig.offset on every call. No state is kept here, so calls can come in
 * any order, and results change only when those constants or AppConfig values change.
 */
package com.zalrito.SYLATO_Phone.view.article.tools;

import com.zalrito.SYLATO_Phone.view.article.ArticleListScreenAdapterConstant;

import app.device.AppConfig;

public class FontUtil {
    /**
     * Width type codes: the text-item methods compare widthType against the literals 1 and 2,
     * which match these constants, and return 0 for any other value.
     */
    public static final int WIDTH_FILL_TYPE = 1;
    public static final int WIDTH_HALF_TYPE = 2;

    /**
     * Length is String.length(), so it counts UTF-16 chars. In full layout, titles of 10 or more
     * chars use the full base and shorter ones grow by computeTextSize(5). In sub layout, titles
     * under 10 chars grow by computeTextSize(3).
     */
    public static float computeTitleTextSizeForFullItem(String title, boolean isFull) {
        if (title != null) {
            int length = title.length();
            if (isFull) {
                if (length >= 10) {
                    return ArticleListScreenAdapterConstant.articlelistTextSizeForTemple1_full;
                }
                return ArticleListScreenAdapterConstant.articlelistTextSizeForTemple1_full + computeTextSize(5.0f);
            } else if (length >= 10) {
                // Only lengths 11 through 15 keep the plain sub base; exactly 10 and anything
                // above 15 shrink by computeTextSize(2). For example, length 10 gives sub minus
                // computeTextSize(2), 12 gives sub, and 16 gives sub minus computeTextSize(2)
                // again.
                return (length <= 10 || length > 15) ? ArticleListScreenAdapterConstant.articlelistTextSizeForTemple1_sub - computeTextSize(2.0f) : ArticleListScreenAdapterConstant.articlelistTextSizeForTemple1_sub;
            } else {
                return ArticleListScreenAdapterConstant.articlelistTextSizeForTemple1_sub + computeTextSize(3.0f);
            }
        }
        return 0.0f;
    }

    /**
     * The title is only checked for null; its length plays no part, so the size depends on
     * templeType alone.
     */
    public static float computeTitleTextSizeForImageItem(String title, int templeType) {
        if (title != null) {
            // Default for every template number other than 1, 3, 4, 5 and 6.
            float textSize = ArticleListScreenAdapterConstant.articleListTitleTextSizeImage - computeTextSize(4.0f);
            if (templeType != 1 && templeType != 3) {
                if (templeType == 4) {
                    return ArticleListScreenAdapterConstant.articleListTitleTextSizeImage - computeTextSize(6.5f);
                }
                if (templeType == 5) {
                    return ArticleListScreenAdapterConstant.articleListTitleTextSizeImage - computeTextSize(8.5f);
                }
                // Template 6 gets the same reduction as template 5.
                if (templeType == 6) {
                    return ArticleListScreenAdapterConstant.articleListTitleTextSizeImage - computeTextSize(8.5f);
                }
                return textSize;
            }
            // Template 1 starts from the color-item base rather than the image base; template 3
            // uses the image base with the same 6.5 reduction.
            if (templeType == 1) {
                return ArticleListScreenAdapterConstant.articleListTitleTextSizeColorItemTemple1 - computeTextSize(6.5f);
            }
            return ArticleListScreenAdapterConstant.articleListTitleTextSizeImage - computeTextSize(6.5f);
        }
        return 0.0f;
    }

    // Converts a base size into the device's scaled text size.
    private static float computeTextSize(float size) {
        // Debug message; built but never logged.
        StringBuilder message = new StringBuilder();
        message.append("computeTextSize: ");
        message.append(size);
        // The offset is added after scaling, so a base constant minus this value also loses the
        // offset. With scale 2 and offset 1, computeTextSize(5) gives 11, and a base of 40 minus
        // it gives 29.
        return (size * AppConfig.scale) + AppConfig.offset;
    }

    // Adjusts a size according to the device scale factor.
    private static float computeScreenTextSize(float size) {
        float scale = AppConfig.scale;
        // Scale bands: 1.5 or above gives size × 0.67; 1.2 up to 1.5 gives × 0.8; above 0.8 and
        // below 1.2 leaves size unchanged; 0.8 or below gives × 1.1. The middle test scale < 1.2
        // || scale >= 1.5 acts as scale < 1.2, since 1.5 and above were taken first. The lower
        // bounds are compared as doubles, so a float 0.8f counts as just above 0.8 and keeps the
        // size. Example: size 30 at scale 2 gives about 20.1.
        return scale >= 1.5f ? (float) (size * 0.67d) : (scale < 1.2f || scale >= 1.5f) ? (((double) scale) <= 0.67d || scale > 0.8d) ? scale <= 0.67d ? (float) (size * 1.1d) : size : (float) (size * 1.1d) : (float) (size * 0.8d);
    }

    /**
     * Templates 1, 4 and 5 share one ladder from the color-item template-1 base: up to 10 chars,
     * the base; 11 to 18, minus computeTextSize(5); more, minus computeTextSize(10). Template 3
     * follows the same ladder but subtracts computeTextSize(12) past 18 chars.
     */
    public static float computeTitleTextSizeForColorItem(String title, int templeType) {
        if (title != null) {
            int length = title.length();
            if (templeType != 1) {
                if (templeType == 3) {
                    if (length <= 10) {
                        return ArticleListScreenAdapterConstant.articleListTitleTextSizeColorItemTemple1;
                    }
                    if (length > 10 && length <= 18) {
                        return ArticleListScreenAdapterConstant.articleListTitleTextSizeColorItemTemple1 - computeTextSize(5.0f);
                    }
                    return ArticleListScreenAdapterConstant.articleListTitleTextSizeColorItemTemple1 - computeTextSize(12.0f);
                } else if (templeType != 4 && templeType != 5) {
                    // Template 6 uses four steps: up to 5 chars, minus computeTextSize(2); 6 to
                    // 10, minus 8; 11 to 18, minus 12; over 18, minus 14. Every other template
                    // number gets minus computeTextSize(14) regardless of length. For example, a
                    // 7-char title on template 6 lands in the 6 to 10 step.
                    return templeType != 6 ? ArticleListScreenAdapterConstant.articleListTitleTextSizeColorItemTemple1 - computeTextSize(14.0f) : length <= 5 ? ArticleListScreenAdapterConstant.articleListTitleTextSizeColorItemTemple1 - computeTextSize(2.0f) : (length <= 5 || length > 10) ? (length <= 10 || length > 18) ? ArticleListScreenAdapterConstant.articleListTitleTextSizeColorItemTemple1 - computeTextSize(14.0f) : ArticleListScreenAdapterConstant.articleListTitleTextSizeColorItemTemple1 - computeTextSize(12.0f) : ArticleListScreenAdapterConstant.articleListTitleTextSizeColorItemTemple1 - computeTextSize(8.0f);
                }
            }
            // Reached for templates 1, 4 and 5.
            if (length <= 10) {
                return ArticleListScreenAdapterConstant.articleListTitleTextSizeColorItemTemple1;
            }
            if (length > 10 && length <= 18) {
                return ArticleListScreenAdapterConstant.articleListTitleTextSizeColorItemTemple1 - computeTextSize(5.0f);
            }
            return ArticleListScreenAdapterConstant.articleListTitleTextSizeColorItemTemple1 - computeTextSize(10.0f);
        }
        return 0.0f;
    }

    /**
     * widthType 1 (fill) and 2 (half) select separate base constants. Template 3 returns the
     * half-template-3 base unchanged at both widths. Template numbers without their own branch get
     * that width's template-6 base minus computeTextSize(16).
     */
    public static float computeTitleTextSizeForTextItem(String title, int widthType, int templeType, boolean alternateStyle) {
        if (title != null) {
            int length = title.length();
            if (widthType != 1) {
                if (widthType != 2) {
                    return 0.0f;
                }
                if (templeType != 3) {
                    if (templeType != 4) {
                        if (templeType != 5) {
                            if (templeType != 6) {
                                // Half width, any template number other than 3 to 6.
                                return ArticleListScreenAdapterConstant.articlelistTextSizeForHalfTemple6_length - computeTextSize(16.0f);
                            }
                            // Half-width template 6 in either style: titles up to 16 chars get
                            // minus computeTextSize(11) and 17 or more get minus
                            // computeTextSize(12). The strict < 17 puts a 17-char title in the
                            // longer step, unlike templates 4 and 5, which use <= 17.
                            if (alternateStyle) {
                                if (length <= 10) {
                                    return ArticleListScreenAdapterConstant.articlelistTextSizeForHalfTemple6_length - computeTextSize(11.0f);
                                }
                                if (length > 10 && length < 17) {
                                    return ArticleListScreenAdapterConstant.articlelistTextSizeForHalfTemple6_length - computeTextSize(11.0f);
                                }
                                if (length < 17) {
                                    return 0.0f;
                                }
                                return ArticleListScreenAdapterConstant.articlelistTextSizeForHalfTemple6_length - computeTextSize(12.0f);
                            } else if (length <= 10) {
                                return ArticleListScreenAdapterConstant.articlelistTextSizeForHalfTemple6_length - computeTextSize(11.0f);
                            } else {
                                if (length > 10 && length < 17) {
                                    return ArticleListScreenAdapterConstant.articlelistTextSizeForHalfTemple6_length - computeTextSize(11.0f);
                                }
                                if (length < 17) {
                                    return 0.0f;
                                }
                                return ArticleListScreenAdapterConstant.articlelistTextSizeForHalfTemple6_length - computeTextSize(12.0f);
                            }
                        } else if (length <= 10) {
                            // Half-width template 5 also uses the template-4 half base. Mid-length
                            // titles of 11 to 17 chars shrink by computeTextSize(11), less than
                            // short ones at computeTextSize(12), so they come out slightly larger.
                            return ArticleListScreenAdapterConstant.articlelistTextSizeForHalfTemple4_length - computeTextSize(12.0f);
                        } else {
                            if (length > 10 && length <= 17) {
                                return ArticleListScreenAdapterConstant.articlelistTextSizeForHalfTemple4_length - computeTextSize(11.0f);
                            }
                            if (length <= 17) {
                                return 0.0f;
                            }
                            return ArticleListScreenAdapterConstant.articlelistTextSizeForHalfTemple4_length - computeTextSize(12.0f);
                        }
                    } else if (alternateStyle) {
                        if (length <= 10) {
                            return ArticleListScreenAdapterConstant.articlelistTextSizeForHalfTemple4_length - computeTextSize(12.0f);
                        }
                        if (length > 10 && length <= 17) {
                            return ArticleListScreenAdapterConstant.articlelistTextSizeForHalfTemple4_length - computeTextSize(13.0f);
                        }
                        if (length <= 17) {
                            return 0.0f;
                        }
                        return ArticleListScreenAdapterConstant.articlelistTextSizeForHalfTemple4_length - computeTextSize(13.0f);
                    } else if (length <= 10) {
                        return ArticleListScreenAdapterConstant.articlelistTextSizeForHalfTemple4_length - computeTextSize(12.0f);
                    } else {
                        if (length > 10 && length <= 17) {
                            return ArticleListScreenAdapterConstant.articlelistTextSizeForHalfTemple4_length - computeTextSize(13.0f);
                        }
                        if (length <= 17) {
                            return 0.0f;
                        }
                        return ArticleListScreenAdapterConstant.articlelistTextSizeForHalfTemple4_length - computeTextSize(13.0f);
                    }
                } else {
                    // Half-width template 3 ignores title length.
                    return ArticleListScreenAdapterConstant.articlelistTextSizeForHalfTemple3;
                }
            } else if (templeType != 3) {
                if (templeType != 4) {
                    if (templeType != 5) {
                        if (templeType == 6) {
                            if (length <= 10) {
                                return ArticleListScreenAdapterConstant.articlelistTextSizeForFullTemple6_length - computeTextSize(12.0f);
                            }
                            if (length > 10 && length <= 25) {
                                return ArticleListScreenAdapterConstant.articlelistTextSizeForFullTemple6_length - computeTextSize(13.0f);
                            }
                            if (length <= 25) {
                                return 0.0f;
                            }
                            return ArticleListScreenAdapterConstant.articlelistTextSizeForFullTemple6_length - computeTextSize(14.0f);
                        }
                        // Full width, any template number other than 3 to 6.
                        return ArticleListScreenAdapterConstant.articlelistTextSizeForFullTemple6_length - computeTextSize(16.0f);
                    } else if (length <= 10) {
                        return ArticleListScreenAdapterConstant.articlelistTextSizeForFullTemple5_length - computeTextSize(17.0f);
                    } else {
                        if (length > 10 && length <= 25) {
                            return ArticleListScreenAdapterConstant.articlelistTextSizeForFullTemple5_length - computeTextSize(18.0f);
                        }
                        if (length <= 25) {
                            return 0.0f;
                        }
                        return ArticleListScreenAdapterConstant.articlelistTextSizeForFullTemple5_length - computeTextSize(18.0f);
                    }
                } else if (length <= 10) {
                    return ArticleListScreenAdapterConstant.articlelistTextSizeForFullTemple4_length - computeTextSize(17.0f);
                } else if (length > 10 && length <= 25) {
                    return ArticleListScreenAdapterConstant.articlelistTextSizeForFullTemple4_length - computeTextSize(18.0f);
                } else {
                    if (length <= 25) {
                        return 0.0f;
                    }
                    return ArticleListScreenAdapterConstant.articlelistTextSizeForFullTemple4_length - computeTextSize(18.0f);
                }
            } else {
                return ArticleListScreenAdapterConstant.articlelistTextSizeForHalfTemple3;
            }
        }
        return 0.0f;
    }

    /**
     * Same lookup shape as computeTitleTextSizeForTextItem, but most reductions are larger and
     * half-width template 6 depends on alternateStyle. Integer arguments such as
     * computeTextSize(13) widen to float, so they equal 13.0f.
     */
    public static float computeTitleTextSizeForTextItemPro(String title, int widthType, int templeType, boolean alternateStyle) {
        if (title != null) {
            int length = title.length();
            // Debug message; built but never logged.
            StringBuilder message = new StringBuilder();
            message.append("title: ");
            message.append(title);
            message.append("  ,count: ");
            message.append(length);
            message.append("   ,templeType: ");
            message.append(templeType);
            message.append("  ,widthType: ");
            message.append(widthType);
            if (widthType != 1) {
                if (widthType != 2) {
                    return 0.0f;
                }
                if (templeType != 3) {
                    if (templeType != 4) {
                        if (templeType != 5) {
                            if (templeType == 6) {
                                // Half-width template 6 steps at 10 and 16 chars. The alternate
                                // style subtracts computeTextSize of 11, 13 and 14 across the
                                // three steps; the default style subtracts 2 more at each step
                                // (13, 15, 16), giving smaller text.
                                if (alternateStyle) {
                                    if (length <= 10) {
                                        return ArticleListScreenAdapterConstant.articlelistTextSizeForHalfTemple6_length - computeTextSize(11.0f);
                                    }
                                    if (length > 10 && length < 17) {
                                        return ArticleListScreenAdapterConstant.articlelistTextSizeForHalfTemple6_length - computeTextSize(13);
                                    }
                                    if (length < 17) {
                                        return 0.0f;
                                    }
                                    return ArticleListScreenAdapterConstant.articlelistTextSizeForHalfTemple6_length - computeTextSize(14);
                                } else if (length <= 10) {
                                    return ArticleListScreenAdapterConstant.articlelistTextSizeForHalfTemple6_length - computeTextSize(13.0f);
                                } else {
                                    if (length > 10 && length < 17) {
                                        return ArticleListScreenAdapterConstant.articlelistTextSizeForHalfTemple6_length - computeTextSize(15);
                                    }
                                    if (length < 17) {
                                        return 0.0f;
                                    }
                                    return ArticleListScreenAdapterConstant.articlelistTextSizeForHalfTemple6_length - computeTextSize(16);
                                }
                            } else {
                                // Half width, any template number other than 3 to 6.
                                return ArticleListScreenAdapterConstant.articlelistTextSizeForHalfTemple6_length - computeTextSize(18);
                            }
                        } else if (length <= 10) {
                            return ArticleListScreenAdapterConstant.articlelistTextSizeForHalfTemple4_length - computeTextSize(12.0f);
                        } else {
                            if (length > 10 && length <= 17) {
                                return ArticleListScreenAdapterConstant.articlelistTextSizeForHalfTemple4_length - computeTextSize(13);
                            }
                            if (length <= 17) {
                                return 0.0f;
                            }
                            return ArticleListScreenAdapterConstant.articlelistTextSizeForHalfTemple4_length - computeTextSize(14);
                        }
                    } else if (alternateStyle) {
                        if (length <= 10) {
                            return ArticleListScreenAdapterConstant.articlelistTextSizeForHalfTemple4_length - computeTextSize(12.0f);
                        }
                        if (length > 10 && length <= 17) {
                            return ArticleListScreenAdapterConstant.articlelistTextSizeForHalfTemple4_length - computeTextSize(15);
                        }
                        if (length <= 17) {
                            return 0.0f;
                        }
                        return ArticleListScreenAdapterConstant.articlelistTextSizeForHalfTemple4_length - computeTextSize(15);
                    } else if (length <= 10) {
                        return ArticleListScreenAdapterConstant.articlelistTextSizeForHalfTemple4_length - computeTextSize(12.0f);
                    } else {
                        if (length > 10 && length <= 17) {
                            return ArticleListScreenAdapterConstant.articlelistTextSizeForHalfTemple4_length - computeTextSize(15);
                        }
                        if (length <= 17) {
                            return 0.0f;
                        }
                        return ArticleListScreenAdapterConstant.articlelistTextSizeForHalfTemple4_length - computeTextSize(15);
                    }
                }
                // Reached only for template 3 at half width.
                return ArticleListScreenAdapterConstant.articlelistTextSizeForHalfTemple3;
            } else if (templeType != 3) {
                if (templeType != 4) {
                    if (templeType != 5) {
                        // Full-width template 6: minus computeTextSize(16) up to 10 chars, 17 for
                        // 11 to 25, 18 past 25. For example, a 30-char title takes the last step.
                        if (templeType == 6) {
                            if (length <= 10) {
                                return ArticleListScreenAdapterConstant.articlelistTextSizeForFullTemple6_length - computeTextSize(16);
                            }
                            if (length > 10 && length <= 25) {
                                return ArticleListScreenAdapterConstant.articlelistTextSizeForFullTemple6_length - computeTextSize(17);
                            }
                            if (length <= 25) {
                                return 0.0f;
                            }
                            return ArticleListScreenAdapterConstant.articlelistTextSizeForFullTemple6_length - computeTextSize(18);
                        }
                        // Any other full-width template gets the same minus computeTextSize(18) as
                        // a long template-6 title.
                        return ArticleListScreenAdapterConstant.articlelistTextSizeForFullTemple6_length - computeTextSize(18);
                    } else if (length <= 10) {
                        return ArticleListScreenAdapterConstant.articlelistTextSizeForFullTemple5_length - computeTextSize(19);
                    } else {
                        if (length > 10 && length <= 25) {
                            return ArticleListScreenAdapterConstant.articlelistTextSizeForFullTemple5_length - computeTextSize(20);
                        }
                        if (length <= 25) {
                            return 0.0f;
                        }
                        return ArticleListScreenAdapterConstant.articlelistTextSizeForFullTemple5_length - computeTextSize(20);
                    }
                } else if (length <= 10) {
                    return ArticleListScreenAdapterConstant.articlelistTextSizeForFullTemple4_length - computeTextSize(19);
                } else {
                    if (length > 10 && length <= 25) {
                        return ArticleListScreenAdapterConstant.articlelistTextSizeForFullTemple4_length - computeTextSize(20);
                    }
                    if (length <= 25) {
                        return 0.0f;
                    }
                    return ArticleListScreenAdapterConstant.articlelistTextSizeForFullTemple4_length - computeTextSize(20);
                }
            } else {
                return ArticleListScreenAdapterConstant.articlelistTextSizeForHalfTemple3;
            }
        }
        return 0.0f;
    }
}
