package com.peldevo.interconnectedmanufacturing.model;

/**
 * 首页项目推荐
 */
public class RecommendProjectBean  extends CommonBean{
}
