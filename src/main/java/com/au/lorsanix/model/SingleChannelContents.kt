/*
 * Wraps a replaceable list of Int content ids in one object.
 */
package com.au.lorsanix.model

class SingleChannelContents(
  var contents: List<Int>
)
