package org.ocpsoft.prettytime.a;

import org.ocpsoft.prettytime.Duration;
import org.ocpsoft.prettytime.TimeFormat;

public class SimpleTimeFormat implements TimeFormat
{
   private String singularName = "";
   
   private String pluralName = "";
   private String futureSingularName = "";
   private String futurePluralName = ""; 
   
   private String pastSingularName = "";
   private String pastPluralName = "";
   
   private String pattern = "";
   private String futurePrefix = "";
   private String futureSuffix = "";
   private String pastPrefix = "";
   private String pastSuffix = "";
   private int roundingTolerance = 50;
   
   @Override
   public String format(Duration t)
   {
      return format(t, true);
   }

   @Override
   public String formatUnrounded(Duration t)
   {
      return format(t, false);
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

   private String format(Duration t, boolean rounded)
   {
      return applyPattern(
               getSign(t),
               getGrammaticallyCorrectName(t, rounded),
               getQuantity(t, rounded));
   }
   
   // %s is replaced by the sign, %n by the amount and %u by the unit text
   private String applyPattern(String sign, String unitName, long unitValue)
   {
      return getPattern(unitValue)
               .replaceAll("%s", sign)
               .replaceAll("%n", String.valueOf(unitValue))
               .replaceAll("%u", unitName);
   }

   /**
    * Get the format pattern for the given amount
    */
   protected String getPattern(long quantity)
   {
      return pattern;
   }
   
   /**
    * Return the pattern used by this format
    */
   public String getPattern()
   {
      return pattern;
   }
   
   /**
    * Get the (positive) amount of time from the given {@link Duration}
    */
   protected long getQuantity(Duration t, boolean rounded)
   {
      return Math.abs(rounded ? t.getQuantityRounded(roundingTolerance) : t.getQuantity());
   }

   /**
    * Return the singular unit text when the amount equals 1, the plural unit text otherwise.
    */
   protected String getGrammaticallyCorrectName(Duration t, boolean rounded)
   {
      String unitText = getSingularName(t);
      if (Math.abs(getQuantity(t, rounded)) == 0 || Math.abs(getQuantity(t, rounded)) > 1)
      {
         unitText = getPluralName(t);
      }
      return unitText;
   }
   
   private String getSign(Duration t)
   {
      String sign = "";
      if (t.getQuantity() < 0)
         sign = "-";
      return sign;
   }

   private String getSingularName(Duration t)
   {
      String unitText = singularName;
      
      if (t.isInFuture()
               && futureSingularName != null
               && futureSingularName.length() > 0)
      {
         unitText = futureSingularName;
      }
      else if (t.isInPast()
               && pastSingularName != null
               && pastSingularName.length() > 0)
      {
         unitText = pastSingularName;
      }
      
      return unitText;
   }

   private String getPluralName(Duration t)
   {
      String unitText = pluralName;
      
      if (t.isInFuture()
               && futurePluralName != null
               && futurePluralName.length() > 0)
      {
         unitText = futurePluralName;
      }
      else if (t.isInPast()
               && pastPluralName != null
               && pastPluralName.length() > 0)
      {
         unitText = pastPluralName;
      }
      
      return unitText;
   }
   
   /**
    * Set the pattern used by this format
    */
   public SimpleTimeFormat setPattern(String pattern)
   {
      this.pattern = pattern;
      return this;
   }
   
   /**
    * Set the prefix decorator used when {@link Duration#isInPast()} == false
    */
   public SimpleTimeFormat setFuturePrefix(String futurePrefix)
   {
      this.futurePrefix = futurePrefix.trim();
      return this;
   }
   
   /**
    * Set the suffix decorator used when {@link Duration#isInPast()} == false
    */
   public SimpleTimeFormat setFutureSuffix(String futureSuffix)
   {
      this.futureSuffix = futureSuffix.trim();
      return this;
   }
   
   /**
    * Set the prefix decorator used when {@link Duration#isInPast()} == true
    */
   public SimpleTimeFormat setPastPrefix(String pastPrefix)
   {
      this.pastPrefix = pastPrefix.trim();
      return this;
   }
   
   /**
    * Set the suffix decorator used when {@link Duration#isInPast()} == true
    */
   public SimpleTimeFormat setPastSuffix(String pastSuffix)
   {
      this.pastSuffix = pastSuffix.trim();
      return this;
   }

   /**
    * Default singular unit text. Used when the amount equals 1 and no override applies.
    */
   public SimpleTimeFormat setSingularName(String defaultSingular)
   {
      this.singularName = defaultSingular;
      return this;
   }
   
   /**
    * Default plural unit text. Used when the amount does not equal 1 and no override applies.
    */
   public SimpleTimeFormat setPluralName(String defaultPlural)
   {
      this.pluralName = defaultPlural;
      return this;
   }
   
   /**
    * Singular unit text used when the amount equals 1 and {@link Duration#isInFuture()} equals true.
    */
   public SimpleTimeFormat setFutureSingularName(String singular)
   {
      this.futureSingularName = singular;
      return this;
   }
   
   /**
    * Plural unit text used when the amount does not equal 1 and {@link Duration#isInFuture()} equals true.
    */
   public SimpleTimeFormat setFuturePluralName(String plural)
   {
      this.futurePluralName = plural;
      return this;
   }
   
   /**
    * Singular unit text used when the amount equals 1 and {@link Duration#isInPast()} equals true.
    */
   public SimpleTimeFormat setPastSingularName(String singular)
   {
      this.pastSingularName = singular;
      return this;
   }
   
   /**
    * Plural unit text used when the amount does not equal 1 and {@link Duration#isInPast()} equals true.
    */
   public SimpleTimeFormat setPastPluralName(String plural)
   {
      this.pastPluralName = plural;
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
