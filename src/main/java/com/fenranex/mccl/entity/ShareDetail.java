package com.fenranex.mccl.entity;

/**
 * 共享详细，字段是游记详细的一部分
 */
public class ShareDetail extends TravelDetail {
}
