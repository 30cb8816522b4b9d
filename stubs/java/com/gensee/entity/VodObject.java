// Stand-in for the Gensee SDK's VodObject (not served by any registry): the details of a recording; the app only names the type.
package com.gensee.entity;

public class VodObject {
}
