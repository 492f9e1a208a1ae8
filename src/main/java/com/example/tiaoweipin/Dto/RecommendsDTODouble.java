/*
 * Pairs two RecommendsDTO references in public fields, both null until assigned.
 */
package com.example.tiaoweipin.Dto;

public class RecommendsDTODouble {
	public RecommendsDTO RecommendsDTO_1;
	public RecommendsDTO RecommendsDTO_2;

}
