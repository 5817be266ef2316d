/*
 * Supplies List and Map containers to hold JSON arrays and objects.
 */
package com.lornetor.sxfw.business.utils.json.simple.parser;

import java.util.List;
import java.util.Map;

public interface ContainerFactory
{
  List creatArrayContainer();
  Map createObjectContainer();	
}
