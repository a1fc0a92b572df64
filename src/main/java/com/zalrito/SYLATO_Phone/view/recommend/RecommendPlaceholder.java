package com.zalrito.SYLATO_Phone.view.recommend;

//占位
public class RecommendPlaceholder{
}
