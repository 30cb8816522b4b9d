// Stand-in for the Gensee SDK's PayInfo (not served by any registry): a payment offered in a live room; the app only names the type.
package com.gensee.entity;

public class PayInfo {
}
