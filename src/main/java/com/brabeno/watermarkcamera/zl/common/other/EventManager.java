/*
 * Holds the EventBus event classes posted on login, logout, avatar change and nickname change; the
 * two profile events carry their new value in a final field.
 */
package com.brabeno.watermarkcamera.zl.common.other;

/*
EventBus事件
 */
public class EventManager {

    private EventManager() {
    }

    //登录成功
    public static class LoginEvent {
    }

    //退出登录
    public static class LogoutEvent {
    }

    //更新头像，avatarUri 为 Uri 或 String，直接交给 Glide.load
    public static class UpdateUserAvatar {
        public final Object avatarUri;

        public UpdateUserAvatar(Object avatarUri) {
            this.avatarUri = avatarUri;
        }
    }

    //更新昵称
    public static class UpdateUserNickName {
        public final String nickName;

        public UpdateUserNickName(String nickName) {
            this.nickName = nickName;
        }
    }
}
