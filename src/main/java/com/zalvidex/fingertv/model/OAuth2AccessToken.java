package com.zalvidex.fingertv.model;

/**
 * <p>
 * 认证令牌。客户端不读取其内容，只随 OAuthTVResponse 一起保存和还原。
 */
public class OAuth2AccessToken {
}
