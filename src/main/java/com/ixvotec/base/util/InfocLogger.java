package com.ixvotec.base.util;

import com.ixvotec.util.Logger;

/**
 * Logger under another name.
 */
public class InfocLogger extends Logger {
}
