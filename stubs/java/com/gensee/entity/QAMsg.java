// Stand-in for the Gensee SDK's QAMsg (not served by any registry): a question-and-answer line of a recording; the app only names the type.
package com.gensee.entity;

public class QAMsg {
}
