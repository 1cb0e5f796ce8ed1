package org.ocpsoft.prettytime.a;

import org.ocpsoft.prettytime.a_2;
import org.ocpsoft.prettytime.d;

public class a implements d
{
   private String a = "";
   
   private String b = "";
   private String c = "";
   private String d = ""; 
   
   private String e = "";
   private String f = "";
   
   private String pattern = "";
   private String futurePrefix = "";
   private String futureSuffix = "";
   private String pastPrefix = "";
   private String pastSuffix = "";
   private int roundingTolerance = 50;
   
   @Override
   public String a(a_2 t)
   {
      return c(t, true);
   }
   
   /**
    * Wraps the given text in the past prefix and suffix when {@link a_2#c()} is true,
    * in the future prefix and suffix otherwise.
    */
   @Override
   public String a(a_2 t, String pattern)
   {
      StringBuilder result = new StringBuilder();
      if (t.c())
      {
         result.append(pastPrefix).append(" ")
                  .append(pattern).append(" ")
                  .append(pastSuffix);
      }
      else
      {
         result.append(futurePrefix).append(" ")
         .append(pattern).append(" ")
         .append(futureSuffix);
      }
      return result.toString().replaceAll("\\s+", " ").trim();
   }

   private String c(a_2 t, boolean rounded)
   {
      return a(
               b(t),
               b(t, rounded),
               a(t, rounded));
   }
   
   // %s is replaced by the sign, %n by the amount and %u by the unit text
   private String a(String sign, String unitName, long unitValue)
   {
      return a(unitValue)
               .replaceAll("%s", sign)
               .replaceAll("%n", String.valueOf(unitValue))
               .replaceAll("%u", unitName);
   }

   /**
    * Get the format pattern for the given amount
    */
   protected String a(long quantity)
   {
      return pattern;
   }
   
   /**
    * Return the pattern used by this format
    */
   public String a()
   {
      return pattern;
   }
   
   /**
    * Get the (positive) amount of time from the given {@link a_2}
    */
   protected long a(a_2 t, boolean rounded)
   {
      return Math.abs(rounded ? t.a(roundingTolerance) : t.a());
   }

   /**
    * Return the singular unit text when the amount equals 1, the plural unit text otherwise.
    */
   protected String b(a_2 t, boolean rounded)
   {
      String unitText = c(t);
      if (Math.abs(a(t, rounded)) == 0 || Math.abs(a(t, rounded)) > 1)
      {
         unitText = d(t);
      }
      return unitText;
   }
   
   private String b(a_2 t)
   {
      String sign = "";
      if (t.a() < 0)
         sign = "-";
      return sign;
   }

   private String c(a_2 t)
   {
      String unitText = a;
      
      if (t.d()
               && c != null
               && c.length() > 0)
      {
         unitText = c;
      }
      else if (t.c()
               && e != null
               && e.length() > 0)
      {
         unitText = e;
      }
      
      return unitText;
   }

   private String d(a_2 t)
   {
      String unitText = b;
      
      if (t.d()
               && d != null
               && d.length() > 0)
      {
         unitText = d;
      }
      else if (t.c()
               && f != null
               && f.length() > 0)
      {
         unitText = f;
      }
      
      return unitText;
   }
   
   /**
    * Set the pattern used by this format
    */
   public a a(String pattern)
   {
      this.pattern = pattern;
      return this;
   }
   
   /**
    * Set the prefix decorator used when {@link a_2#c()} == false
    */
   public a b(String futurePrefix)
   {
      this.futurePrefix = futurePrefix.trim();
      return this;
   }
   
   /**
    * Set the suffix decorator used when {@link a_2#c()} == false
    */
   public a c(String futureSuffix)
   {
      this.futureSuffix = futureSuffix.trim();
      return this;
   }
   
   /**
    * Set the prefix decorator used when {@link a_2#c()} == true
    */
   public a d(String pastPrefix)
   {
      this.pastPrefix = pastPrefix.trim();
      return this;
   }
   
   /**
    * Set the suffix decorator used when {@link a_2#c()} == true
    */
   public a e(String pastSuffix)
   {
      this.pastSuffix = pastSuffix.trim();
      return this;
   }

   /**
    * Default singular unit text. Used when the amount equals 1 and no override applies.
    */
   public a f(String defaultSingular)
   {
      this.a = defaultSingular;
      return this;
   }
   
   /**
    * Default plural unit text. Used when the amount does not equal 1 and no override applies.
    */
   public a g(String defaultPlural)
   {
      this.b = defaultPlural;
      return this;
   }
   
   /**
    * Singular unit text used when the amount equals 1 and {@link a_2#d()} equals true.
    */
   public a h(String singular)
   {
      this.c = singular;
      return this;
   }
   
   /**
    * Plural unit text used when the amount does not equal 1 and {@link a_2#d()} equals true.
    */
   public a i(String plural)
   {
      this.d = plural;
      return this;
   }
   
   /**
    * Singular unit text used when the amount equals 1 and {@link a_2#c()} equals true.
    */
   public a j(String singular)
   {
      this.e = singular;
      return this;
   }
   
   /**
    * Plural unit text used when the amount does not equal 1 and {@link a_2#c()} equals true.
    */
   public a k(String plural)
   {
      this.f = plural;
      return this;
   }

   @Override
   public String toString()
   {
      StringBuilder builder = new StringBuilder();
      builder.append("SimpleTimeFormat [pattern=")
             .append(pattern)
             .append(", futurePrefix=")
             .append(futurePrefix)
             .append(", futureSuffix=")
             .append(futureSuffix)
             .append(", pastPrefix=")
             .append(pastPrefix)
             .append(", pastSuffix=")
             .append(pastSuffix)
             .append(", roundingTolerance=")
             .append(roundingTolerance)
             .append("]");
      return builder.toString();
   }
}
