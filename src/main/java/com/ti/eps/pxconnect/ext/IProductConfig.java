/*
 * Exposes two edition flags, classroom and student, as boolean queries.
 */
package com.ti.eps.pxconnect.ext;

public interface IProductConfig
{

	public abstract boolean isClassroomEdition();

	public abstract boolean isStudentEdition();

}
