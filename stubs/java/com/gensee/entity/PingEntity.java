// Stand-in for the Gensee SDK's PingEntity (not served by any registry): a server a live room can use; the app only names the type.
package com.gensee.entity;

public class PingEntity {
}
