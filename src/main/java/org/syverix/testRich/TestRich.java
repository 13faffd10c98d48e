/*
 * Assertion helpers for tests, built on JUnit's Assert.fail: two compare strings by content after
 * passing both to Declare.nulo, and two compare longs with inclusive bounds.
 */
package org.syverix.testRich;

import org.syverix.errorAccessObject.DeclareException;
import org.syverix.essential.Declare;
import org.junit.Assert;

public class TestRich {

	protected final void assertNoIgual(String texto1, String texto2) throws DeclareException {
		Declare.nulo(texto1, texto2);
		if (texto1.compareTo(texto2) == 0) {
			Assert.fail();// No iguales
		}
	}

	protected final void assertIgual(String texto1, String texto2) throws DeclareException {
		Declare.nulo(texto1, texto2);
		if (texto1.compareTo(texto2) != 0) {
			Assert.fail();// Iguales
		}
	}
	
	/**
	 * Equal values pass: 5 and 5 passes, 4 and 5 fails.
	 */
	protected final void assertMayorOIgualQue(long numero1, long numero2){
		if (numero1 < numero2){//Mayor o igual que
			Assert.fail();
		}
	}
	
	protected final void assertMenorOIgualQue(long numero1, long numero2){
		if (numero1 > numero2){//Menor o igual que
			Assert.fail();
		}
	}

}
