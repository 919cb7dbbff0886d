// Part of the small component framework that ComponentRuntime builds on: gives the empty set of an
// interface that nothing contributes to.
package com.google.firebase.components;

import com.google.firebase.inject.InstanceProvider;

import java.util.Collections;
import java.util.Set;

class EmptyProvider {
    static InstanceProvider<Set<Object>> create() {
        return Collections::emptySet;
    }
}
