// Stand-in for the Gensee SDK's ServiceType (not served by any registry): the kind of site a room or recording belongs to.
package com.gensee.common;

public enum ServiceType {
    TRAINING
}
