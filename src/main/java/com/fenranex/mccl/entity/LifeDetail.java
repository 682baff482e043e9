package com.fenranex.mccl.entity;

/**
 * 生活信息详细，字段与游记详细相同
 */
public class LifeDetail extends TravelDetail {
}
