package org.ocpsoft.prettytime.a;

import org.ocpsoft.prettytime.Duration;
import org.ocpsoft.prettytime.TimeFormat;

public class a implements TimeFormat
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
   public String format(Duration t)
   {
      return c(t, true);
   }

   @Override
   public String formatUnrounded(Duration t)
   {
      return c(t, false);
   }

   @Override
   public String decorateUnrounded(Duration t, String pattern)
   {
      return decorate(t, pattern);
   }
   
   /**
    * Wraps the given text in the past prefix and suffix when {@link Duration#isInPast()} is true,
    * in the future prefix and suffix otherwise.
    */
   @Override
   public String decorate(Duration t, String pattern)
   {
      StringBuilder result = new StringBuilder();
      if (t.isInPast())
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

   private String c(Duration t, boolean rounded)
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
    * Get the (positive) amount of time from the given {@link Duration}
    */
   protected long a(Duration t, boolean rounded)
   {
      return Math.abs(rounded ? t.getQuantityRounded(roundingTolerance) : t.getQuantity());
   }

   /**
    * Return the singular unit text when the amount equals 1, the plural unit text otherwise.
    */
   protected String b(Duration t, boolean rounded)
   {
      String unitText = c(t);
      if (Math.abs(a(t, rounded)) == 0 || Math.abs(a(t, rounded)) > 1)
      {
         unitText = d(t);
      }
      return unitText;
   }
   
   private String b(Duration t)
   {
      String sign = "";
      if (t.getQuantity() < 0)
         sign = "-";
      return sign;
   }

   private String c(Duration t)
   {
      String unitText = a;
      
      if (t.isInFuture()
               && c != null
               && c.length() > 0)
      {
         unitText = c;
      }
      else if (t.isInPast()
               && e != null
               && e.length() > 0)
      {
         unitText = e;
      }
      
      return unitText;
   }

   private String d(Duration t)
   {
      String unitText = b;
      
      if (t.isInFuture()
               && d != null
               && d.length() > 0)
      {
         unitText = d;
      }
      else if (t.isInPast()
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
    * Set the prefix decorator used when {@link Duration#isInPast()} == false
    */
   public a b(String futurePrefix)
   {
      this.futurePrefix = futurePrefix.trim();
      return this;
   }
   
   /**
    * Set the suffix decorator used when {@link Duration#isInPast()} == false
    */
   public a c(String futureSuffix)
   {
      this.futureSuffix = futureSuffix.trim();
      return this;
   }
   
   /**
    * Set the prefix decorator used when {@link Duration#isInPast()} == true
    */
   public a d(String pastPrefix)
   {
      this.pastPrefix = pastPrefix.trim();
      return this;
   }
   
   /**
    * Set the suffix decorator used when {@link Duration#isInPast()} == true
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
    * Singular unit text used when the amount equals 1 and {@link Duration#isInFuture()} equals true.
    */
   public a h(String singular)
   {
      this.c = singular;
      return this;
   }
   
   /**
    * Plural unit text used when the amount does not equal 1 and {@link Duration#isInFuture()} equals true.
    */
   public a i(String plural)
   {
      this.d = plural;
      return this;
   }
   
   /**
    * Singular unit text used when the amount equals 1 and {@link Duration#isInPast()} equals true.
    */
   public a j(String singular)
   {
      this.e = singular;
      return this;
   }
   
   /**
    * Plural unit text used when the amount does not equal 1 and {@link Duration#isInPast()} equals true.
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
