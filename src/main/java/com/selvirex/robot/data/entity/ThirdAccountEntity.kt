/*
 * Declares a type with no properties, constructor parameters or behavior.
 */
package com.selvirex.robot.data.entity

class ThirdAccountEntity
