/*
 * Defines objects that write their JSON form to a Writer.
 */
package com.lornetor.sxfw.business.utils.json.simple;

import java.io.IOException;
import java.io.Writer;

public interface JSONStreamAware {
	public void writeJSONString(Writer out) throws IOException;
}
