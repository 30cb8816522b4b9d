// Stand-in for the Gensee SDK's DocInfo (not served by any registry): a document of a recording; this stand-in has none; the app only names the type.
package com.gensee.entity;

public class DocInfo {
}
