package com.rennolix.efw.manager;

/**
 * The framework's handlers; each is called through its own methods.
 */
interface Listener {
}
