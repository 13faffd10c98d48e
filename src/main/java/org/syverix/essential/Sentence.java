/*
 * Keeps an ordered list of words and fills the "?" marks of a template with them, first to last.
 * Words are escaped so that a "?" or backslash inside a word is not taken as a mark or as a regex
 * escape.
 */
package org.syverix.essential;

import java.util.ArrayList;
import java.util.regex.Matcher;

import org.syverix.configuration.Application;
import org.syverix.errorAccessObject.DeclareException;

public final class Sentence
{
   private final ArrayList<String> listaPalabra = new ArrayList<String>();

   public Sentence(final String... conjunto) throws DeclareException
   {
      incorporar(conjunto);
   }

   public Sentence incorporar(final String... conjunto) throws DeclareException
   {
      for (final String valor : conjunto)
      {
         // Words are checked and added one at a time, so a null partway through leaves the earlier
         // words in the list.
         Declare.nulo(valor);
         listaPalabra.add(valor);
      }
      return this;
   }

   public Sentence incorporarEntreComillaDoble(final String... conjunto)
         throws DeclareException
   {
      for (final String valor : conjunto)
      {
         Declare.nulo(valor);
         final StringFast palabra = new StringFast(valor);
         // StringFast adds the quotes, and the quoted text is then added through incorporar.
         incorporar(palabra.entreComillaDoble().aString());
      }
      return this;
   }

   public void vaciar()
   {
      listaPalabra.clear();
   }

   public String reconstruir(final String frase) throws DeclareException
   {
      Declare.nulo(frase);

      String linea = frase;

      // Cada "?" de la frase se sustituye, en orden, por una palabra
      for (final String palabra : listaPalabra)
      {
         // Extra words are ignored and extra marks stay as "?", so "? de ?" with the single word
         // "a" gives "a de ?".
         linea = linea.replaceFirst("\\?",
               Matcher.quoteReplacement(transformar(palabra)));
      }
      return destransformar(linea);
   }

   private String transformar(final String palabra)
   {
      // Swapping "?" for a reserved token stops later replaceFirst calls from matching a mark that
      // came from a word; quoteReplacement separately protects $ and backslash.
      return palabra.replace("?", Application.RESERVADO1).replace("\\", Application.RESERVADO2);
   }

   private String destransformar(final String palabra)
   {
      return palabra.replace(Application.RESERVADO1, "?").replace(Application.RESERVADO2, "\\");
   }
}
