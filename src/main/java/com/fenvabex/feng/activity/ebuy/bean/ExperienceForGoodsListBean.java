package com.fenvabex.feng.activity.ebuy.bean;

/**
 * 用户实物兑换的体验（FengBagAction.getExperienceForGoods的应答）；没有页面读其中内容。
 */
public class ExperienceForGoodsListBean {
}
