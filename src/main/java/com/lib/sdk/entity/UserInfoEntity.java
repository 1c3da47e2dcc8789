/*
 * Holds an AuthorizesEntity that starts as an empty instance, so getAuthorizesEntity does not
 * return null unless null is set. The nested entity has one flag, wxBind, which is false until
 * set.
 */
package com.lib.sdk.entity;

// Account info from the cloud: which third-party accounts are bound.
public class UserInfoEntity {

    private AuthorizesEntity authorizesEntity = new AuthorizesEntity();

    public AuthorizesEntity getAuthorizesEntity() {
        return authorizesEntity;
    }

    public void setAuthorizesEntity(AuthorizesEntity authorizesEntity) {
        this.authorizesEntity = authorizesEntity;
    }

    public static class AuthorizesEntity {

        private boolean wxBind;

        public boolean isWxBind() {
            return wxBind;
        }

        public void setWxBind(boolean wxBind) {
            this.wxBind = wxBind;
        }
    }
}
