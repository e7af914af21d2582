/*
 * Reads Excel workbooks into lists of row strings per sheet with Apache POI, and writes .xls
 * workbooks from fixed labels, from a list of maps, or from maps picked out by a header list.
 * readExcel turns every cell into a string through getCellFormatValue. recordPathInit builds on
 * it: it copies record.xlsx from the assets to public external storage, reads its "Sheet1", joins
 * each row's later cells into a slash-separated path keyed by the first cell, and logs the result.
 * readJson separately parses the recordPath.json asset into a map. All three exports write the
 * HSSF (.xls) format whatever extension filePath has, and write failures are printed and logged,
 * not thrown.
 */
package com.torsator.crm.untils;

import android.content.Context;
import android.util.ArrayMap;
import android.util.Log;

import com.torsator.crm.untils.logUtils.LogUtil;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class ExcelMangerPoi {
    /**
     * 读取文件
     */
    public static Map<String, String> readJson(Context mContext) {
        // Starts as an empty map, so an unreadable asset or malformed JSON returns an empty map
        // instead of failing. The lines are concatenated without newline characters before
        // parsing.
        Map<String, String> map = new HashMap<>();

        try {
            InputStreamReader inputStreamReader = new InputStreamReader(mContext.getAssets().open("recordPath.json"), "UTF-8");
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            StringBuilder stringBuilder = new StringBuilder();
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                stringBuilder.append(line);
            }
            bufferedReader.close();
            inputStreamReader.close();

            map = JSON.parseObject(stringBuilder.toString(), Map.class);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return map;
    }

    /**
     * 初始化
     */
    public static void recordPathInit(Context mContext) {
        // The bundled workbook is copied out first because readExcel works on a File path rather
        // than on an asset stream.
        FileUtils.putAssetsToSDCard(mContext, "record.xlsx", FileUtils.getInstance().getExternalStoragePublicDirectory().getAbsolutePath());
        Map<String, String> map = new HashMap<>();
        ArrayMap<String, List<List<String>>> arrayMap = ExcelMangerPoi.readExcel(new File(FileUtils.getInstance().getExternalStoragePublicDirectory().getAbsolutePath() + "/record.xlsx"));
        // If the workbook has no sheet named "Sheet1", or reading failed, this is null and there
        // is nothing to map.
        List<List<String>> list = arrayMap.get("Sheet1");
        if (list == null) {
            return;
        }
        // Each row becomes one entry: the first cell is the key, and the remaining non-blank
        // cells, with spaces removed, are joined by slashes. For the row ["A", " x ", "", "y/"]
        // the key is A and the levels are x and y/. The path grows to x/ and then x/y/, and the
        // final trim gives x/y. A later row with the same key overwrites the earlier one.
        for (int i = 0; i < list.size(); i++) {
            List<String> row = list.get(i);
            String key = row.get(0);
            row.remove(0);
            String path = "";
            for (int r = 0; r < row.size(); r++) {
                String level = row.get(r).replaceAll(" ", "");
                if (level.length() > 0) {
                    path += level;
                    // A level that already ends in a slash does not get a second one.
                    if (path.endsWith("/")) {
                        //加上了
                    } else {
                        path += "/";
                    }
                }
            }
            // Only one trailing slash is dropped. A row with no non-blank levels maps its key to
            // an empty string.
            if (path.endsWith("/")) {
                path = path.substring(0, path.length() - 1);
            }
            map.put(key, path);
        }
        LogUtil.d("----------");
        LogUtil.d(JSON.toJSONString(map));
    }

    /**
     * 读取excel文件
     */
    public static ArrayMap<String, List<List<String>>> readExcel(File file) {
        // Returns sheet name to rows, in workbook sheet order. Only the .xls and .xlsx suffixes
        // are opened, so any other suffix, a missing file or an IO error returns an empty map.
        String filePath = file.getAbsolutePath();
        //创建一个Map存放excel中所有的sheet
        ArrayMap<String, List<List<String>>> sheetMap = new ArrayMap<>();
        if (filePath == null) {
            return null;
        }
        //获取文件后缀名
        String name = filePath.substring(filePath.lastIndexOf("."));
        Workbook wb = null;
        try {
            FileInputStream is = new FileInputStream(filePath);
            //判断文件是哪种格式问题
            if (".xls".equals(name)) {
                wb = new HSSFWorkbook(is);
            } else if (".xlsx".equals(name)) {
                wb = new XSSFWorkbook(is);
            }
            //如果文件格式正确，则进行下面的读取操作
            if (null != wb) {
                //获取文件中的sheet数量
                int numberOfSheets = wb.getNumberOfSheets();
                for (int s = 0; s < numberOfSheets; s++) {
                    //获取每个sheet中的所有行数据并保存在list中
                    List<List<String>> rowList = new ArrayList<>();
                    Sheet sheet = wb.getSheetAt(s);
                    //每个表单底下的总行数
                    int rows = sheet.getLastRowNum() + 1;
                    for (int r = 0; r < rows; r++) {
                        //将第r行变为一个字符串集合，存放在rows2中
                        List<String> rows2 = new ArrayList<>();
                        //获取第r行数据
                        Row row = sheet.getRow(r);
                        // Rows that are absent from the sheet are skipped, not stored as empty
                        // lists, so list positions can differ from sheet row numbers.
                        if (row == null) {
                            continue;
                        }
                        //每行的总列数
                        int cells = row.getLastCellNum();
                        for (int c = 0; c < cells; c++) {
                            String cellValue = String.valueOf(getCellFormatValue(row.getCell(c)));
                            rows2.add(cellValue);
                        }
                        rowList.add(rows2);
                    }
                    sheetMap.put(sheet.getSheetName(), rowList);
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        Log.d("kkk", JSON.toJSONString(sheetMap));
        return sheetMap;
    }

    /**
     * 根据Cell类型创建数据类型
     * 这里只对常用的格式进行判断
     */
    private static Object getCellFormatValue(Cell cell) {
        // Null, blank, boolean and error cells all fall to this empty-string default. Date cells
        // return a Date, which String.valueOf in readExcel renders with Date.toString.
        Object cellValue = "";
        if (cell != null) {
            switch (cell.getCellType()) {
                case Cell.CELL_TYPE_NUMERIC: {
                    // Numbers are rendered as doubles, so an integer cell 5 reads as "5.0".
                    // Date-formatted cells yield a Date, as in the formula case below.
                    if (DateUtil.isCellDateFormatted(cell)) {
                        cellValue = cell.getDateCellValue();
                    } else {
                        cellValue = String.valueOf(cell.getNumericCellValue());
                    }
                    break;
                }
                case Cell.CELL_TYPE_FORMULA: {
                    // A formula cell is read through its cached result, so the formula text itself
                    // is never returned.
                    if (DateUtil.isCellDateFormatted(cell)) {
                        cellValue = cell.getDateCellValue();
                    } else {
                        cellValue = String.valueOf(cell.getNumericCellValue());
                    }
                    break;
                }
                case Cell.CELL_TYPE_STRING: {
                    cellValue = cell.getRichStringCellValue().getString();
                    break;
                }
                default:
                    break;
            }
        }
        return cellValue;
    }

    /**
     * 导出Excel
     */
    public static void exportExcelFile(String filePath) {
        // Writes a fixed sample sheet: eight identical rows, each holding these ten labels in
        // columns 0 to 9.
        String[] cellName = {"one", "黑色素", "新品", "four", "five", "six", "seven", "eight", "nine"
                , "ten"};

        Workbook workbook = new HSSFWorkbook();
        Sheet createSheet = workbook.createSheet();

        //创建每一行(一行一行的装)
        for (int row = 0; row < 8; row++) {
            Row createRow = createSheet.createRow(row);
            //装入第几列
            for (int i = 0; i < cellName.length; i++) {
                createRow.createCell(i).setCellValue(cellName[i]);
            }
        }

        // Closing the stream and the workbook happens in finally, so both are released whether or
        // not the write succeeds.
        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(filePath);
            workbook.write(outputStream);
            LogUtil.d("存储成功");
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e("存储失败", null);
        } finally {
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
                workbook.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void exportExcelFile(String filePath, List<Map> maps) {
        // Header names come from the iteration order of the first map's keys, so maps must be
        // non-empty, because get(0) throws otherwise. Each map must iterate its entries in the
        // same order for its values to line up under the headers, and a null value throws on
        // toString.
        List<String> key = new ArrayList<>();
        for (Object o : maps.get(0).entrySet()) {
            Map.Entry entry = (Map.Entry) o;
            key.add((String) entry.getKey());
        }
        List<List<String>> values = new ArrayList<>();
        for (Map map : maps) {
            List<String> strings = new ArrayList<>();
            for (Object o : map.entrySet()) {
                Map.Entry entry = (Map.Entry) o;
                strings.add(entry.getValue().toString());
            }
            values.add(strings);

        }

        // One header row plus one row per map. For example, three maps give rows 0 to 3, and row r
        // holds values.get(r - 1).
        int rows = values.size() + 1;

        Workbook workbook = new HSSFWorkbook();
        Sheet createSheet = workbook.createSheet();

        //创建每一行(一行一行的装)
        for (int row = 0; row < rows; row++) {
            Row createRow = createSheet.createRow(row);
            //装入第几列
            if (row == 0) {
                for (int i = 0; i < key.size(); i++) {
                    createRow.createCell(i).setCellValue(key.get(i));
                }
            } else {
                List<String> rowVal = values.get(row - 1);

                for (int i = 0; i < rowVal.size(); i++) {
                    createRow.createCell(i).setCellValue(rowVal.get(i));
                }
            }
        }

        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(filePath);
            workbook.write(outputStream);
            LogUtil.d("存储成功");
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e("存储失败", null);
        } finally {
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
                workbook.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void exportExcelFile(String filePath, List<Map> listData, List<String> headerNode) {

        Workbook workbook = new HSSFWorkbook();
        Sheet sheet = workbook.createSheet();

        //创建每一行(一行一行的装)
        Row row = sheet.createRow(0);
        // Row 0 holds headerNode in order. Each later row looks values up by those header names,
        // so column order follows headerNode rather than the maps' iteration order.
        for (int head = 0; head < headerNode.size(); head++) {
            Cell cell = row.createCell(head);
            cell.setCellValue(headerNode.get(head));
        }

        for (int data = 0; data < listData.size(); data++) {
            Row row2 = sheet.createRow(data + 1);
            Map map = listData.get(data);
            for (int head = 0; head < headerNode.size(); head++) {
                Cell cell = row2.createCell(head);
                Object o = map.get(headerNode.get(head));
                // Keys that are absent from a map, or mapped to null, produce an empty cell, so
                // every data row has exactly headerNode.size() cells. An empty listData writes
                // only the header row.
                if (o != null) {
                    cell.setCellValue(o.toString());
                } else {
                    cell.setCellValue("");
                }
            }
        }

        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(filePath);
            workbook.write(outputStream);
            LogUtil.d("存储成功");
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e("存储失败", null);
        } finally {
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
                workbook.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
