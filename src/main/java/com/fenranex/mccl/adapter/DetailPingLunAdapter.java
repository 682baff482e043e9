package com.fenranex.mccl.adapter;

/**
 * 动态列表中评论的适配器，只作字段类型声明，没有地方创建它
 */
public class DetailPingLunAdapter {
}
