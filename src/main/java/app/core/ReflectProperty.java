/*
 * Writes decoded values into one property of an object, either a field or an accessor method
 * described by FieldInfo. Subclasses supply readValue, which stores its result through the typed
 * setters or setValue. For enum properties the constructor also builds sorted name hashes and
 * matching constants, which findEnumByHash searches.
 */
package app.core;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.Collection;
import java.util.Map;

public abstract class ReflectProperty
{
	public final Class<?> clazz;
	public final FieldInfo fieldInfo;
	
	public long[] enumHashes;
	public Enum[] enumValues;
	
	public abstract void readValue(JsonReader parser, Object object, Type fieldType, Map<String,Object> fieldName2Object);
	
	public ReflectProperty(Class clazz, FieldInfo fieldInfo)
	{
		this.clazz = clazz;
		this.fieldInfo = fieldInfo;
		// A null fieldInfo leaves the enum tables null, so findEnumByHash returns null.
		if (fieldInfo == null)
		{
			return;
		}
		
		Class<?> type = fieldInfo.type;
		if (type.isEnum())
		{
			// 64-bit FNV-1a hash of each constant's name, sorted for binary search
			long basis = 0xcbf29ce484222325L;
			long prime = 0x100000001b3L;

			final Enum[] enums = (Enum[]) type.getEnumConstants();
			// The unsorted hashes are kept apart so each sorted hash can be matched back to its
			// constant after sorting.
			final long[] hashes = new long[enums.length];

			enumHashes = new long[enums.length];
			for (int i = 0; i < enums.length; ++i)
			{
				final String name = enums[i].name();
				
				long hash = basis;
				for (int j = 0; j < name.length(); ++j)
				{
					hash ^= name.charAt(j);
					hash *= prime;
				}
	
				hashes[i] = hash;
				enumHashes[i] = hash;
			}
			Arrays.sort(enumHashes);
	
			enumValues = new Enum[enums.length];
			// After this pass, enumValues[i] is the constant whose name hash is enumHashes[i].
			for (int i = 0; i < enumHashes.length; ++i)
			{
				for (int j = 0; j < hashes.length; ++j)
				{
					if (enumHashes[i] == hashes[j])
					{
						enumValues[i] = enums[j];
						break;
					}
				}
			}
		}
	}

	public Enum findEnumByHash(long hash)
	{
		// Returns null when the property is not an enum or when no name has this hash.
		if (enumValues == null) return null;
		int index = Arrays.binarySearch(enumHashes, hash);
		if (index < 0) return null;
		return enumValues[index];
	}
	
	public void setDoubleValue(Object object, double value) throws IllegalAccessException
	{
		this.fieldInfo.field.setDouble(object, value);
	}

	public void setFloatValue(Object object, float value) throws IllegalAccessException
	{
		this.fieldInfo.field.setFloat(object, value);
	}

	public void setIntValue(Object object, int value) throws IllegalAccessException
	{
		this.fieldInfo.field.setInt(object, value);
	}
	
	public void setLongValue(Object object, long value) throws IllegalAccessException
	{
		this.fieldInfo.field.setLong(object, value);
	}
	
	public void setValue(Object object, Object value)
	{
		// A null into a primitive is ignored, which leaves the current value.
		if (value == null && fieldInfo.type.isPrimitive())
		{
			return;
		}
		
		final FieldInfo fieldInfo = this.fieldInfo;
		
		final Field field = fieldInfo.field;
		final Method method = fieldInfo.method;
		
		try
		{
			if (fieldInfo.isField)
			{
				// Map and collection properties are merged into the container the object already
				// holds, read from the field or from the no-argument method. If that container is
				// null, the value is dropped.
				if (fieldInfo.isCollection)
				{
					if (Map.class.isAssignableFrom(fieldInfo.type))
					{
						Map store = (Map) field.get(object);
						if (store == null) return;
						store.putAll((Map) value);
					}
					else
					{
						final Collection store = (Collection) field.get(object);
						if(store == null) return;
						store.addAll((Collection) value);
					}
				}
				else
				{
					field.set(object, value);
				}
			}
			else
			{
				if (fieldInfo.isCollection)
				{
					if (Map.class.isAssignableFrom(fieldInfo.type))
					{
						final Map store = (Map) method.invoke(object);
						if(store == null) return;
						store.putAll((Map) value);
					}
					else
					{
						final Collection store = (Collection) method.invoke(object);
						if(store == null) return;
						store.addAll((Collection) value);
					}
				}
				else
				{
					// For a non-collection property, the method is called as a one-argument
					// setter.
					method.invoke(object, value);
				}
			}
		}
		catch (Exception exception)
		{
			// Any failure, including a value of the wrong container type, is rethrown as a
			// PropertyException that names the property.
			throw new PropertyException("set property error, " + fieldInfo.name, exception);
		}
	}
}
