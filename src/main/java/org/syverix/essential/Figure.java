/*
 * Decimal number built on BigDecimal whose constructors all go through the number's text, so the
 * double 0.1 becomes exactly 0.1 rather than its binary expansion. The helpers round, split and
 * test the value, and any that produce a number return a new Figure and leave this one unchanged.
 */
package org.syverix.essential;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.MathContext;

import org.syverix.errorAccessObject.DeclareException;

public final class Figure extends BigDecimal
{
   /*
    * Todos los constructores parten del texto del número y usan
    * MathContext.UNLIMITED, sin precisión definida.
    */
   private static final long serialVersionUID = 1L;

   public Figure(final long numero)
   {
      super(String.valueOf(numero), MathContext.UNLIMITED);
   }

   public Figure(final double numero)
   {
      // String.valueOf gives the short form, so 0.1 stays 0.1, and BigDecimal also accepts
      // scientific text such as 1.0E10. NaN or infinite values make BigDecimal throw
      // NumberFormatException.
      super(String.valueOf(numero), MathContext.UNLIMITED);
   }

   public Figure(final int numero)
   {
      super(String.valueOf(numero), MathContext.UNLIMITED);
   }

   public Figure(final float numero)
   {
      super(String.valueOf(numero), MathContext.UNLIMITED);
   }

   public Figure(final String numero) throws DeclareException
   {
      // An empty string is read as "0". Any other text goes through StringFast and must be valid
      // BigDecimal syntax.
      super((new StringFast(Condition.si(numero.length() == 0, "0", numero)))
            .aString(), MathContext.UNLIMITED);
   }

   public Figure(final BigDecimal numero)
   {
      super((numero.toString()), MathContext.UNLIMITED);
   }

   public Figure(final BigInteger numero)
   {
      super((numero.toString()), MathContext.UNLIMITED);
   }

   public Figure(final Figure numero)
   {
      super((numero.toString()), MathContext.UNLIMITED);
   }

   public Figure aMoneda()
   {
      // Rounds half-up to two places, so 2.345 gives 2.35 and -2.345 gives -2.35.
      final BigDecimal moneda = this.setScale(2, BigDecimal.ROUND_HALF_UP);
      return new Figure(moneda);
   }

   public Figure parteEnteraRedondeada()
   {
      // Ties round away from zero, so 2.5 gives 3 and -2.5 gives -3.
      final BigDecimal parteEnteraRedondeada = this.setScale(0,
            BigDecimal.ROUND_HALF_UP);
      return new Figure(parteEnteraRedondeada);
   }

   public Figure parteEntera()
   {
      // ROUND_DOWN truncates toward zero, so -2.7 gives -2.
      final BigDecimal parteEntera = this.setScale(0, BigDecimal.ROUND_DOWN);
      return new Figure(parteEntera);
   }

   public Figure parteDecimal()
   {
      // Subtracting the truncated part keeps the number's sign, so -2.75 gives -0.75 and 3.40
      // gives 0.40.
      final BigDecimal parteEnteraNegada = this.parteEntera().negate();
      final BigDecimal decimal = this.add(parteEnteraNegada);
      final Figure parteDecimal = new Figure(decimal);

      // A zero result such as 0.00 is replaced by a plain 0 with scale 0.
      if (parteDecimal.esCero() == true)
      {
         return (new Figure(0));
      }
      return parteDecimal;
   }

   public boolean esNegativo()
   {
      if (this.signum() == -1)
      {
         return true;
      } else
      {
         return false;
      }
   }

   /**
    * Zero counts as positive here, so esPositivo and esCero are both true for it.
    */
   public boolean esPositivo()
   {
      if (this.signum() >= 0)
      {
         return true;
      } else
      {
         return false;
      }
   }

   public boolean esCero()
   {
      if (this.signum() == 0)
      {
         return true;
      } else
      {
         return false;
      }
   }

   public Figure incrementar()
   {
      // Zero returns a fresh 1 and drops any scale, as with 0.00. Otherwise the scale is kept, so
      // 2.50 becomes 3.50.
      if (this.esCero())
      {
         return (new Figure(1));
      }
      return (new Figure(this.add(new Figure(1))));
   }

   public Figure decrementar()
   {
      if (this.esCero())
      {
         return (new Figure(-1));
      }
      return (new Figure(this.add(new Figure(-1))));
   }

   public boolean perteneceAlIntervalo(final Figure minimo, final Figure maximo)
   {
      /*
       * Intervalo cerrado: incluye minimo y maximo.
       */
      if (this.compareTo(minimo) >= 0 && this.compareTo(maximo) <= 0)
      {
         return true;
      }
      else
      {
         return false;
      }
   }

   /**
    * The power is computed in double, so the precision is that of a double; for example, 2 raised
    * to 0.5 gives 1.4142135623730951.
    */
   public Figure potencia(final Figure exponente)
   {
      /*
       * Se eleva el valor absoluto de este número.
       */
      return new Figure(Math.pow(this.abs().doubleValue(),
            exponente.doubleValue()));
   }

   public String rellenarConCerosDelante(final int cantidad)
   {
      // Only the truncated integer part is padded, and the sign counts toward the width. So -4.9
      // padded to 4 gives "-004", while 12345 padded to 3 stays "12345".
      final Figure parteEntera = this.parteEntera();
      String valor = parteEntera.abs().toString();
      final String signo = parteEntera.esNegativo() ? "-" : "";

      while (signo.length() + valor.length() < cantidad)
      {
         valor = "0" + valor;
      }
      return signo + valor;
   }
}
