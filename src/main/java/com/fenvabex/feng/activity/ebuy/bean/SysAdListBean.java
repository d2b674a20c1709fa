package com.fenvabex.feng.activity.ebuy.bean;

/**
 * 易购首页的系统广告；首页只声明这个字段，广告图点击打开网站，不读其中内容。
 */
public class SysAdListBean {
}
