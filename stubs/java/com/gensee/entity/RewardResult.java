// Stand-in for the Gensee SDK's RewardResult (not served by any registry): a reward handed out in a live room; the app only names the type.
package com.gensee.entity;

public class RewardResult {
}
