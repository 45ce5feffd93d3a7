/*
 * Serializable root for domain objects such as LogDO and TaoBaoRegister.
 */
package com.cyrirex.domain;

import java.io.Serializable;

public abstract class BaseDO implements Serializable {

	private static final long serialVersionUID = 1L;
}
