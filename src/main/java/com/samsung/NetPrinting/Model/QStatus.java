/*
 * Package-private queue states; each new queue element starts as PENDING.
 */
package com.samsung.NetPrinting.Model;

enum QStatus {
	PENDING, 
	RUNNING,
	COMPLETED,
}
