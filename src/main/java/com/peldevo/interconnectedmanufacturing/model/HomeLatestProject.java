package com.peldevo.interconnectedmanufacturing.model;

/**
 * 首页最新诚信项目
 */
public class HomeLatestProject {
}
