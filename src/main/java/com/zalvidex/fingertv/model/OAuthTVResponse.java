package com.zalvidex.fingertv.model;

/**
 * Holds an access token together with a user outline. Both are null until set, and nothing here
 * links one to the other.
 */
public class OAuthTVResponse {

    /**
     * 认证
     */
    private OAuth2AccessToken oAuth2AccessToken;

    /**
     * 用户信息
     */
    private UserOutlineResponse userOutlineResponse;


    /**
     * @return the oAuth2AccessToken
     */
    public OAuth2AccessToken getOAuth2AccessToken() {
        return oAuth2AccessToken;
    }


    /**
     * @param oAuth2AccessToken the oAuth2AccessToken to set
     */
    public void setOAuth2AccessToken(OAuth2AccessToken oAuth2AccessToken) {
        this.oAuth2AccessToken = oAuth2AccessToken;
    }


    /**
     * @return the userOutlineResponse
     */
    public UserOutlineResponse getUserOutlineResponse() {
        return userOutlineResponse;
    }


    /**
     * @param userOutlineResponse the userOutlineResponse to set
     */
    public void setUserOutlineResponse(UserOutlineResponse userOutlineResponse) {
        this.userOutlineResponse = userOutlineResponse;
    }

}
