// Part of the small component framework that ComponentRuntime builds on: a library's list of the
// components it registers.
package com.google.firebase.components;

import java.util.List;

public interface ComponentRegistrar {
    List<Component<?>> getComponents();
}
