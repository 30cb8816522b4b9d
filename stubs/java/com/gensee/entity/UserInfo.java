// Stand-in for the Gensee SDK's UserInfo (not served by any registry): a user in a live room; the app only names the type.
package com.gensee.entity;

public class UserInfo {
}
