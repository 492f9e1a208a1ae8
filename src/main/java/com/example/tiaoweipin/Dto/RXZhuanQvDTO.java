package com.example.tiaoweipin.Dto;

/**
 * A product of the 热销专区 block on the 掌上专享 page: the same members as a 爆款专区 product.
 */
public class RXZhuanQvDTO extends BaoKuanZhuanQuDTO {
}
