/*
 * Reply to registration; beyond the BaseBean fields it carries nothing.
 */
package com.tordalia.v360.bean;

import com.tordalia.oxygen.net.BaseBean;

public class RegisterBean extends BaseBean {
}
