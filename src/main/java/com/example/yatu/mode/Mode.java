package com.example.yatu.mode;

import java.io.Serializable;

/**
 * Serializable base for models. Subclasses declare their own serialVersionUID.
 */
public class Mode implements Serializable
{
	private static final long serialVersionUID = 7994732278578701960L;
}
