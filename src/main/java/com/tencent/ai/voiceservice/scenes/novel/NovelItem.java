package com.tencent.ai.voiceservice.scenes.novel;

/**
 * Plain holder for one novel entry parsed from service JSON.
 */
public class NovelItem {
	public String abstractText; // 小说描述
	public String author; // 小说作者
	public String imageUrl; // 小说封面图片
	public String title; // 小说名称
	public String type; // 小说分类
	public String url; // 小说页面地址
}
